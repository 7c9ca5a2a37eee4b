#!/bin/sh
# Builds the stand-in key libraries (libyoyo_key.so, libu9key.so) into <outdir>.
# Usage: stubs/native/build.sh <outdir>
set -e
if [ -z "$1" ]; then
	echo "usage: $0 <outdir>" >&2
	exit 2
fi
out="$1"
src="$(cd "$(dirname "$0")" && pwd)"
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
fi
mkdir -p "$out"
for name in yoyo_key u9key; do
	gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
		-o "$out/lib$name.so" "$src/$name.c"
done
