/*
 * Binds a list of libroModelo beans to rows inflated from R.layout.list, showing each bean's
 * thumbnail and title with a blank price text and a fixed five-star rating. Rows are recycled
 * through a ViewHolder kept in the view's tag, and a click on a row opens MainActivity only when
 * that row's title contains "ENTRANTES".
 */
package com.weltenix.lecturaobligatoria;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;

import java.util.List;

public class ListViewBaseAdapter extends BaseAdapter {

	Context context;
	List<libroModelo> beans;

	public ListViewBaseAdapter(Context context, List<libroModelo> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder finalViewHolder;
		View viewLayout = convertView;

		// A fresh row is inflated and its child views are looked up once; a recycled row reuses
		// the holder stored in its tag, which is why every new row must be tagged here.
		if (viewLayout == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			finalViewHolder = new ViewHolder();
			viewLayout = inflater.inflate(R.layout.list, null);
			finalViewHolder.image = viewLayout.findViewById(R.id.tv_menu);
			finalViewHolder.title = viewLayout.findViewById(R.id.titulo);
			finalViewHolder.rupee = viewLayout.findViewById(R.id.rupee);
			finalViewHolder.ratings = viewLayout.findViewById(R.id.ratings);

			viewLayout.setTag(finalViewHolder);

		} else {
			finalViewHolder = (ViewHolder) viewLayout.getTag();
		}

		libroModelo bean = (libroModelo) getItem(position);

		finalViewHolder.image.setImageResource(bean.getThumbnail());
		finalViewHolder.title.setText(bean.getTitulo());
		finalViewHolder.rupee.setText("");
		finalViewHolder.ratings.setRating(5);

		// A new listener replaces the previous one on every bind; it reads the holder's title at
		// click time, so a recycled row tests the title of the bean it currently shows.
		viewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (finalViewHolder.title.getText().toString().contains("ENTRANTES")) {

					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return viewLayout;
	}

	private class ViewHolder {
		ImageView image;
		TextView title, rupee;
		RatingBar ratings;
	}

}
