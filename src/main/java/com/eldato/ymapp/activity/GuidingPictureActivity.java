/*
 * Builds three guide pages in code from one item layout, each with its own background color and
 * caption, and shows them in a ViewPager. The start button on the last page opens MainActivity and
 * finishes this screen, so back does not return to the guide.
 */
package com.eldato.ymapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.adapter.SlidesPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装的引导页，最后一页进入主界面
 */
public class GuidingPictureActivity extends Activity {

	private ViewPager viewPager;
	private List<View> viewsList;
	/**
	 * colors and words are read with the same index, so both must keep the same length;
	 * words.length sets the page count.
	 */
	private int[] colors = new int[] { R.color.green_light, R.color.orange, R.color.black };
	private String[] words = new String[] { "发布求购", "快速报价", "地图找苗" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guiding_picture_activity_layout);
		viewPager = (ViewPager) findViewById(R.id.guide_pager_id);

		viewsList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < words.length; i++) {
			// Each page is a new inflation of the same layout, so setting one page's text and
			// background leaves the others untouched.
			View view = inflater.inflate(R.layout.guide_page_item_layout, null);
			view.setBackgroundResource(colors[i]);
			((TextView) view.findViewById(R.id.guide_text_id)).setText(words[i]);
			viewsList.add(view);
		}
		// Only the last page has the button into MainActivity.
		Button startBut = (Button) viewsList.get(words.length - 1).findViewById(R.id.guide_start_but_id);
		startBut.setVisibility(View.VISIBLE);
		startBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuidingPictureActivity.this, MainActivity.class));
				finish();
			}
		});
		viewPager.setAdapter(new SlidesPagerAdapter(viewsList));
	}
}
