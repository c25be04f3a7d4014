/*
 * Row widget that inflates the result_list_content layout and keeps its edit image, delete image
 * and delete label. The delete controls start hidden. Each tap on the edit image shows or hides
 * both delete controls together and switches the edit image between its up and down drawables.
 */
package com.zentezo.ui.favourity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasadex.apps.R;

/******
 * MyLayout is a horizontal LinearLayout with an edit image that toggles a delete option
 *******/
public class MyLayout extends LinearLayout {
	private ImageView editImage = null;
	private ImageView deleteImage = null;
	private TextView txt_delete = null;

	public MyLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null root and then attached through addView, so the child takes default
		// LinearLayout parameters.
		View linear = inflater.inflate(R.layout.result_list_content,
				null);
		editImage = (ImageView) linear.findViewById(R.id.result_list_edit_image);
		deleteImage = (ImageView) linear
				.findViewById(R.id.result_list_delete_image);
		txt_delete = (TextView) linear.findViewById(R.id.txt_delete);

		// Tags tell the edit and delete images apart for code that reads them.
		editImage.setTag("edit");
		deleteImage.setTag("delete");

		editImage.setImageResource(R.drawable.do_eidt_up);
		deleteImage.setImageResource(R.drawable.delelte_selector);
		deleteImage.setVisibility(View.GONE);
		txt_delete.setVisibility(View.GONE);
		addView(linear);
		editImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete image's visibility is the only toggle state, and the label always
				// follows it.
				if (deleteImage.getVisibility() == View.VISIBLE) {
					deleteImage.setVisibility(View.GONE);
					txt_delete.setVisibility(View.GONE);
					editImage.setImageResource(R.drawable.do_eidt_up);
				} else {
					deleteImage.setVisibility(View.VISIBLE);
					txt_delete.setVisibility(View.VISIBLE);
					editImage.setImageResource(R.drawable.do_edit_down);
				}

			}
		});
	}

	/**
	 * Static field, so it is shared by all MyLayout instances.
	 */
	public static boolean visible = false;
}
