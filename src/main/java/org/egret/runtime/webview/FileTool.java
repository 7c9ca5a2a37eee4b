/*
 * Reads and writes game files for the WebView bridge, resolving relative names first against a
 * per-game folder in the app's files directory and then against the packaged assets. The asset
 * manager and the folder name are static, so setCurRootFold and each constructor call affect every
 * instance, while getWritablePath joins that folder to the Activity's files directory.
 * getFileAbsolutePath, isFileExist and readFile follow one convention: a leading '/' means a
 * file-system path, anything else an asset name.
 */
package org.egret.runtime.webview;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

public class FileTool { 

	private static final String LOG_TAG = "EGRET  FileTool";
	private Activity context = null;
	private static AssetManager _assetmanager;
	private static String  _root_fold = "";
	/**
	 * Matches < > / \ | : " * ? — the characters swapped out when a URL becomes a folder name.
	 */
	private static Pattern pattern = Pattern.compile("[<>/\\\\\\|:\"*\\?]");
	
	
	public static void setCurRootFold(String rootfold)
	{
		_root_fold = rootfold;
	}
	
	public static String replaceCharCanNotUsedForFold(String str,String replacestr)
	{
		Matcher matcher = pattern.matcher(str); 
		return matcher.replaceAll(replacestr);
	}
	
	public static void setAssetManager(AssetManager asm)
	{
		_assetmanager = asm;
	}
	
	public static AssetManager getAssetManager()
	{
		return _assetmanager;
	}
	
	public FileTool(Activity context)
	{
		// Overwrites the shared static asset manager with this Activity's.
		_assetmanager = context.getAssets();
		init(context);
	}
	
	private void init(Activity context)
	{
		this.context = context;
	}
	
	/**
	 * 获取当前可写入的目录
	 * @return 当前可写入目录绝对路径
	 */
	public String getWritablePath()
	{
		if( context == null ) return null; 
		else
		{
			
			// e.g. folder a.com_g gives filesDir/a.com_g, while an empty folder name uses filesDir
			// itself.
			return (_root_fold.isEmpty())?
					context.getFilesDir().getAbsolutePath():( context.getFilesDir().getAbsolutePath()+"/"+_root_fold );
		}
	}
	
	/**
	 * 判断是否为绝对路径
	 * @return 是否为绝对路径
	 * getFileAbsolutePath 自动调用该方法判断是否要重新组装全名
	 */
	public boolean isAbsolutePath(String path)
	{
		// Only the first character is checked, so an empty string makes charAt throw.
		return path.charAt(0) == '/';
	}
	
	/**
	 *  获取如果filename存在的话 既：
	 *  该该路径文件存在 或者在asset目录下能找到该文件 既 返回其绝对路径
	 *  否则 如果该文件不存在返回null
	 *  
	 * @return String 文件的绝对路径 若文件不存在则返回null
	 */
	public String getFileAbsolutePath(String filename)
	{
		
		if( filename==null) return null;
		// Absolute names are returned as given, with no existence check.
		if( isAbsolutePath(filename) ) return filename;
		else
		{
			// A file in the writable folder takes precedence over an asset with the same name.
			File _writablefile = new File(getWritablePath()+"/"+filename);
			
			if( _writablefile.exists() )
			{
				return _writablefile.getAbsolutePath();
			}
			else
			{
				InputStream _is;
				try {
					// Opening the asset is the existence test; the stream is closed at once and
					// the relative name returned, because readFile later opens assets by that
					// name.
					_is = _assetmanager.open(filename,AssetManager.ACCESS_UNKNOWN);
					if(_is != null) {
						try { _is.close(); } catch (Exception ce) { }
						return filename;
					}
				} catch (Exception e) {
				} 
				
			}
			return null;
		}
	}
	
	/**
	 *  判断文件是否存在
	 *  
	 * @return boolean 文件是否存在
	 */
	public boolean isFileExist(String filename)
	{
		boolean _isExist = false;
		if( filename!=null )
		{
			if( isAbsolutePath(filename) ) _isExist = (new File(filename)).exists();
			else
			{
				InputStream _is;
				_isExist = false;
				try {
					_is = _assetmanager.open(filename,AssetManager.ACCESS_UNKNOWN);
					_isExist = (_is != null)?true:false;
					if(_is != null) _is.close();
				} catch (Exception e) {
					
				} 
				
			}
		}
		return _isExist;
	}
	
	/**
	 * 尝试读取文件内容 如果该文件存在的话(本地文件或assets目录下)
	 * @return Byte[] 返回的内容
	 */
	public byte[] readFile(String filename)
	{
		byte[] _data = null;
		// Existence is checked first, so missing files return null without opening any stream.
		if ( isFileExist( filename ) == false)
		{
			Log.e(LOG_TAG, "file is not exist filename= "+filename);
			return _data;
		}
		
		boolean _is_absolute_path = isAbsolutePath(filename);
		
		try
		{
			ByteArrayBuffer arraybuffer = new ByteArrayBuffer(1024);
			byte[] buffer = new byte[1024];
			InputStream _is;
			FileInputStream _fis = null;
			
			if(_is_absolute_path)
			{
				File _file = new File(filename);
				_fis = new FileInputStream(_file);
				_is = _fis;
			}
			else
			{
				_is = _assetmanager.open(filename, AssetManager.ACCESS_UNKNOWN);
			}
			
			
			int _temp_cunt;
			// Copies in 1024-byte chunks until read returns nothing; an empty file yields null,
			// not an empty array.
			while( (_temp_cunt = _is.read(buffer)) > 0)
			{
				arraybuffer.append(buffer, 0, _temp_cunt);
			}
			
			if(_fis != null) _fis.close();
			else _is.close();
			
			if( !arraybuffer.isEmpty() )
				_data = arraybuffer.toByteArray();
			 
			
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return _data;
	}
	
	/**
	 * 尝试写入数据 将Byte[] data 写入到对应的可写文件路径的filename文件中
	 * @param filename  写入文件的路径 必须为当前可写入目录路径
	 * @param data		写入的Byte[]
	 * @param isMkdir	父目录不存在时是否创建
	 * @return boolean 写入文件是否成功
	 */
	public boolean writeFile(String filename, byte[] data, boolean isMkdir)
	{
		boolean success = false;
		try
		{
			File _file = new File(filename);
			
			// With isMkdir false a missing parent folder makes the method return false; an
			// existing file is overwritten, not appended to.
			if(!_file.getParentFile().exists()) {
				if( isMkdir )
					_file.getParentFile().mkdirs();
				else 
					return success;
			}
			FileOutputStream fos;
		 	fos = new FileOutputStream(_file);
			fos.write(data);
			fos.flush();
			fos.close();
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return success;
	}
	//将输入流写入本地文件 返回写入是否成功
	public boolean writeToFileFromInputStream(String filename, InputStream is)
	{
		try 
		{
			File _file = new File(filename);
			// Parent folders are always created; any exception during the copy makes the method
			// return false.
			if(!_file.getParentFile().exists()) _file.getParentFile().mkdirs();
			
		 	FileOutputStream fos = new FileOutputStream(_file);
		 	byte[] buffer = new byte[1024];      
		 	int len = is.read(buffer);      
		 	while(len != -1){      
		        fos.write(buffer, 0, len);      
		        len = is.read(buffer);      
		 	}      
			fos.flush();
			fos.close();
			return true;
		} 
		catch (Exception e) {
			 e.printStackTrace();
		}
		return false;
	}
}
