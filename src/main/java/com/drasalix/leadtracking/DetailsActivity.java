/*
 * Shows a swipeable details screen for every spreadsheet item loaded from EntityManager, opening
 * on the item whose row id came in the launching intent. initContent must run first in create,
 * because the pager, the bottom bar and the previous/next buttons all read the data list and start
 * position it sets. Page changes show or hide the previous/next buttons by index, and those
 * buttons also move the pager. Delete asks for confirmation, removes the item on a background
 * worker and then finishes. Edit opens EditActivity and, on its result, reloads the list and
 * refreshes the shown fragment; every finish reports itemsUpdated to the caller.
 */
package com.drasalix.leadtracking;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.leadtracking.adapters.DetailsAdapter;
import com.drasalix.leadtracking.database.EntityManager;
import com.drasalix.leadtracking.fragments.DetailsItemFragment;
import com.drasalix.leadtracking.fragments.ItemStateListener;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.utils.LeadTrackingConstants;
import com.drasalix.leadtracking.utils.StaticData;
import com.drasalix.leadtracking.views.DetailsViewPager;

import java.util.List;

/**
 * This class describes details screen.
 */
public class DetailsActivity extends AppBuilderModuleMainAppCompat {
	
	/**
	 * Shrinks and fades pages as they move off-centre. For position 0 the scale is 1 and alpha 1;
	 * for position 0.1 the scale is 0.9 and alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67; from
	 * |position| 0.15 outward the scale stays at 0.85 and alpha at 0.5.
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {
		private final static float MIN_SCALE = 0.85f;
		private final static float MIN_ALPHA = 0.5f;

		@Override
		public void transformPage(View view, float position) {
			// Below this API level the transform does nothing, so pages slide without scaling or
			// fading.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				int pageWidth = view.getWidth();
				int pageHeight = view.getHeight();

				// Pages wholly beyond one page width on either side are made fully transparent.
				if (position < -1) {
					view.setAlpha(0f);
				} else if (position <= 1) {
					float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
					float vertMargin = pageHeight * (1 - scaleFactor) / 2;
					float horzMargin = pageWidth * (1 - scaleFactor) / 2;
					// The shift depends on the page's aspect ratio. With width 1000, height 2000
					// and scale 0.85, horzMargin is 75 and vertMargin is 150, so the offset is 75
					// - 75 = 0.
					if (position < 0) {
						view.setTranslationX(horzMargin - vertMargin / 2);
					} else {
						view.setTranslationX(-horzMargin + vertMargin / 2);
					}
					view.setScaleX(scaleFactor);
					view.setScaleY(scaleFactor);
					// Maps scale linearly from [0.85, 1] onto alpha [0.5, 1].
					view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
				} else
					view.setAlpha(0f);
			}
		}
	}
	/**
	 * Backs the adapter. It is replaced with a fresh list after a successful edit.
	 */
	private List<SpreadsheetItem> data;
	/**
	 * Index of the item matching rowId. It stays 0 when no item matches.
	 */
	private int position;
	private String title;
	/**
	 * Is -1 when the intent carries no row_id.
	 */
	private int rowId;
	private DetailsViewPager viewPager;
	private View bottomBar;
	private View previousLayout;
	private View nextLayout;
	private View deleteView;
	private View rootView;
	private DetailsAdapter adapter;
	/**
	 * Becomes true once an edit reports a change and never resets. Both finish paths return it to
	 * the caller.
	 */
	private boolean itemsUpdated = false;

	/**
	 * Creates dialog for confirming of the phone call.
	 *
	 * @param number phone number
	 */
	private void createCallDialog(final String number) {
		// Only the positive button acts; the negative button just lets the dialog close.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which is why a confirmation dialog comes first.
						Intent callIntent = new Intent(android.content.Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + number));
						startActivityForResult(callIntent, LeadTrackingConstants.CALL_INTENT_REQUEST);
						break;
				}
			}
		};
		/*Build dialog*/
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(number).
				setIcon(R.drawable.leadtracking_call_black).
				setPositiveButton(com.drasalix.leadtracking.R.string.leadtracking_call_yes, dialogClickListener).
				setNegativeButton(com.drasalix.leadtracking.R.string.leadtracking_call_no, dialogClickListener).
				show();
	}

	/**
	 * Creates dialog for confirming of the email sending.
	 *
	 * @param email email address
	 */
	private void createEmailDialog(final String email) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// EXTRA_EMAIL takes an array of recipients. The chooser lets the user pick
						// the mail app.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/html");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
						DetailsActivity.this.startActivityForResult(Intent.createChooser(intent, getString(R.string.leadtracking_choose_client)), LeadTrackingConstants.EMAIL_INTENT_REQUEST);
						break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(email).
				setPositiveButton(com.drasalix.leadtracking.R.string.leadtracking_email_yes, dialogClickListener).
				setNegativeButton(com.drasalix.leadtracking.R.string.leadtracking_email_no, dialogClickListener).
				show();
	}

	/**
	 * Sends result about remove SpreadsheetItem and finishes this activity.
	 * Additionally calls closing animation.
	 *
	 * @param deletedPosition indicates which SpreadsheetItem was removed
	 */
	private void finishWithDelete(int deletedPosition) {
		// Carries both the update flag and the removed index so the caller can refresh its list
		// and drop that row.
		Intent data = new Intent();
		data.putExtra("item_updated", itemsUpdated);
		data.putExtra("item_deleted", deletedPosition);
		setResult(RESULT_OK, data);
		// Calls super.finish so the overridden finish does not replace this result with one
		// lacking item_deleted.
		super.finish();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	/**
	 * Hides next navigation button.
	 */
	private void hideNextButton() {
		// Only acts when the button is visible, so repeated page changes do not restart the
		// slide-out.
		if (nextLayout.getVisibility() == View.VISIBLE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// Slides the button down by its own height and sets GONE only when the animation
				// ends, so it stays visible while moving.
				nextLayout.animate().translationY(nextLayout.getHeight()).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator()).setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						nextLayout.setVisibility(View.GONE);
					}
				});
			} else {
				nextLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides previous navigation button.
	 */
	private void hidePreviousButton() {
		if (previousLayout.getVisibility() == View.VISIBLE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				previousLayout.animate().translationY(previousLayout.getHeight()).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator()).setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						previousLayout.setVisibility(View.GONE);
					}
				});
			} else {
				previousLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Launches editing screen for current SpreadsheetItem.
	 */
	private void launchEditActivity() {
		// The pager's current index doubles as the index into data. It is also sent as position so
		// onActivityResult can find the fragment to refresh.
		SpreadsheetItem item = data.get(viewPager.getCurrentItem());
		Intent intent = new Intent(DetailsActivity.this, EditActivity.class);
		intent.putExtra("details_item", item);
		intent.putExtra("position", viewPager.getCurrentItem());
		startActivityForResult(intent, LeadTrackingConstants.EDIT_ACTIVITY_REQUEST);
		overridePendingTransition(R.anim.leadtracking_enter_from_bottom, 0);
	}

	/**
	 * Removes current SpreadsheetItem.
	 */
	private void removeItem() {
		// The database removal runs on an io worker to keep it off the main thread. Finishing is
		// then scheduled back on the main thread, where activity calls must run.
		rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
			@Override
			public void call() {
				EntityManager.getInstance().removeItem(data.get(viewPager.getCurrentItem()));
				rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
					@Override
					public void call() {
						finishWithDelete(viewPager.getCurrentItem());
					}
				});
			}
		});
	}

	/**
	 * Shows next navigation button.
	 */
	private void showNextButton() {
		// Only acts when the button is GONE, so repeated calls do not restart the slide-in.
		if (nextLayout.getVisibility() == View.GONE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// Starts the button one height below its place, then slides it up. It becomes
				// visible as the animation starts.
				nextLayout.setY(nextLayout.getHeight());
				nextLayout.animate().translationY(0).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						nextLayout.setVisibility(View.VISIBLE);
					}
				});
			} else {
				nextLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows previous navigation button.
	 */
	private void showPreviousButton() {
		if (previousLayout.getVisibility() == View.GONE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// Starts the button one height below its place, then slides it up, mirroring
				// showNextButton.
				previousLayout.setY(previousLayout.getHeight());
				previousLayout.animate().translationY(0).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						previousLayout.setVisibility(View.VISIBLE);
					}
				});
			} else {
				previousLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void create() {
		// Must come before anything that reads title, data or position below.
		setContentView(R.layout.leadtracking_details);
		initContent();
		setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

		// Falls back to the plugin name when the widget gave no title.
		setTopBarTitle(TextUtils.isEmpty(title) ? getString(R.string.leadtracking_plugin) : title);

		setTopBarLeftButtonTextAndColor(getResources().getString(R.string.leadtracking_back),
				android.support.v4.content.ContextCompat.getColor(this, android.R.color.black),
				true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		setTopBarTitleColor(android.support.v4.content.ContextCompat.getColor(this, android.R.color.black));

		LinearLayout editButton = (LinearLayout) getLayoutInflater().inflate(R.layout.leadtracking_edit_button, null);
		// Converts 29 by 39 dp into pixels. At density 2 this gives 58 by 78 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (29 * getResources().getDisplayMetrics().density), (int) (39 * getResources().getDisplayMetrics().density));
		editButton.setLayoutParams(params);

		setTopBarRightButton(editButton, getString(R.string.leadtracking_edit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchEditActivity();
			}
		});

		rootView = findViewById(R.id.leadtracking_details_root);
		rootView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
		viewPager = (DetailsViewPager) findViewById(R.id.leadtracking_details_view_pager);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		viewPager.setScrollDurationFactor(2);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The checks are independent, so a single-item list hides both buttons. With five
				// items, selecting index 4 shows previous and hides next.
				if (position == 0) {
					hidePreviousButton();
				}
				if (position > 0) {
					showPreviousButton();
				}
				if (position == adapter.getCount() - 1) {
					hideNextButton();
				}
				if (position < adapter.getCount() - 1) {
					showNextButton();
				}
			}
		});

		bottomBar = findViewById(R.id.leadtracking_details_bottom_bar);
		deleteView = findViewById(R.id.leadtracking_details_delete);
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								removeItem();
								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(DetailsActivity.this);
				builder.setMessage(com.drasalix.leadtracking.R.string.leadtracking_delete_dialog_text).
						setPositiveButton(com.drasalix.leadtracking.R.string.leadtracking_delete_yes, dialogClickListener).
						setNegativeButton(com.drasalix.leadtracking.R.string.leadtracking_delete_no, dialogClickListener).
						show();
			}
		});
		nextLayout = findViewById(R.id.leadtracking_details_next);
		previousLayout = findViewById(R.id.leadtracking_details_previous);
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = viewPager.getCurrentItem();
				// Bounds check so a tap on the last page does nothing.
				if (currentItem < viewPager.getAdapter().getCount() - 1) {
					viewPager.setCurrentItem(currentItem + 1, true);
				}
			}
		});
		previousLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = viewPager.getCurrentItem();
				if (currentItem > 0) {
					viewPager.setCurrentItem(currentItem - 1, true);
				}
			}
		});
		// With no items there is nothing to delete or navigate, so the whole bar is hidden.
		if (data.size() == 0) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
		if (position == 0) {
			previousLayout.setVisibility(View.GONE);
		} else {
			previousLayout.setVisibility(View.VISIBLE);
		}
		// For an empty list size - 1 is -1, so next is marked visible, but it sits inside the
		// hidden bottom bar.
		if (position == data.size() - 1) {
			nextLayout.setVisibility(View.GONE);
		} else {
			nextLayout.setVisibility(View.VISIBLE);
		}
		// Fragments send call and email requests through this listener, which turns each into a
		// confirmation dialog.
		adapter = new DetailsAdapter(getSupportFragmentManager(), data, new ItemStateListener() {
			@Override
			public void callPhone(String phoneNumber) {
				createCallDialog(phoneNumber);
			}

			@Override
			public void email(String email) {
				createEmailDialog(email);
			}
		});
		viewPager.setAdapter(adapter);
		// Jumps to the start item without animating the transform.
		viewPager.setCurrentItem(position, false);
	}

	@Override
	public void finish() {
		// Covers the back button in the top bar and other closes, so the caller always learns
		// whether any item was edited.
		Intent data = new Intent();
		data.putExtra("item_updated", itemsUpdated);
		setResult(RESULT_OK, data);
		super.finish();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	/**
	 * Initializes data and some global variables, determines current position.
	 */
	public void initContent() {
		// Data and title load only when a Widget extra is present. Otherwise data, title and
		// position keep their defaults.
		Intent intent = getIntent();
		Widget widget = (Widget) intent.getSerializableExtra("Widget");
		rowId = intent.getIntExtra("row_id", -1);
		if (widget != null) {
			title = widget.getTitle();
			data = EntityManager.getInstance().getAllData();
			for (int i = 0; i < data.size(); i++) {
				// Linear scan where the first matching row id wins. rowId is boxed for equals.
				if (data.get(i).getRowId().equals(rowId)) {
					position = i;
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only edit results are handled. resultCode is not checked, and a missing intent is
		// ignored.
		if (requestCode == LeadTrackingConstants.EDIT_ACTIVITY_REQUEST && data != null) {
			int position = data.getIntExtra("position", -1);
			boolean updated = data.getBooleanExtra("item_updated", false);
			if (position > -1 && updated) {
				itemsUpdated = true;
				// Reloads the whole list so the adapter matches the database.
				this.data = EntityManager.getInstance().getAllData();
				adapter.setItems(this.data);
				// The page already on screen may keep its existing fragment, so it is refreshed
				// directly with the item returned by EditActivity whenever the adapter supplies
				// one.
				DetailsItemFragment fragment = adapter.getRegisteredFragment(position);
				SpreadsheetItem item = (SpreadsheetItem) data.getSerializableExtra("details_item");
				if (fragment != null && item != null) {
					fragment.update(item);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
