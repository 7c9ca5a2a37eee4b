package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Stand-in for the sticky-header RecyclerView decoration library's adapter interface (the library
 * is not served by a public registry). An adapter implementing it names the header group of each
 * position and creates and binds the header views.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

	/** Positions with the same id share one header. */
	long getHeaderId(int position);

	T onCreateHeaderViewHolder(ViewGroup parent);

	void onBindHeaderViewHolder(T viewholder, int position);
}
