package silent.bestphotoeditor.com.AppContent.Insta_square.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import utils.StorageUtils;

import filter.FilterAdapter;
import filter.FilterRepository;
import filter.FilterItem;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import silent.bestphotoeditor.com.AppContent.Insta_square.square.Squre_crop_activity;
import silent.bestphotoeditor.com.R;
import silent.bestphotoeditor.com.SplashExit.activities.ShareActivity;

import gpufilter.FilterRegistry.FilterParameter;

/**
 * Shows StorageUtils.resultBitmap through one fixed chain of filters, lets the user tune each
 * through a single shared seek bar, and saves the result. The static fields are overwritten by
 * each new instance, and the static helpers use whichever instance ran onCreate last.
 */
public class Squre_Filtering extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private static int screenWidth;
	List<FilterItem> curveItems;

	// shows the image with the filter group applied
	GPUImageView gpuImageView;

	private Bitmap sourceBitmap;
	private static Animation currentAnimation; // to store
												// current
												// animation
	public static int menuState; // 0 no menu open, 1 for curve, 2 for
									// blender, 3 for blur

	GPUImageToneCurveFilter curveFilter;
	GPUImageTwoInputFilter blendFilter;

	GPUImageContrastFilter contrastFilter;
	GPUImageBrightnessFilter brightnessFilter;
	GPUImageSaturationFilter saturationFilter;
	GPUImageSharpenFilter sharpnessFilter;
	GPUImageVignetteFilter vignetteFilter;
	GPUImageFilterGroup filterGroup;
	ProgressDialog progressDialog;
	public static ImageView saveButton, resetButton;

	// adjusters that apply the seekBar values to the filters
	private FilterParameter contrastAdjuster;
	private FilterParameter brightnessAdjuster;
	private FilterParameter vignetteAdjuster;
	private FilterParameter saturationAdjuster;
	private FilterParameter sharpnessAdjuster;

	// utility variables
	int selectedCurve;
	/**
	 * Defaults for the stored seek values. The reset dialog restores these same numbers (50, and
	 * 75 for vignette), so the two places must stay in step.
	 */
	int brightnessProgress = 50;
	int contrastProgress =  50;
	int saturationProgress =  50;
	int sharpnessProgress =  50;
	int vignetteProgress =  75;

	// seek bar
	SeekBar seekBar;
	TextView progressText;
	public static LinearLayout blurLayout;
	public static HListView curveList;
	public static HListView blendList;
	public static View filterMenuView;

	public static String savedPath;

	/**
	 * Blend images in list order; entry 0 is the one initFilters starts with. Blend list positions
	 * index this array directly, so the blend list must show at most these 18 items, in the same
	 * order.
	 */
	int [] filterImages = new int[] {
			R.drawable.ic_full_transperent,
			R.drawable.img1,
			R.drawable.img2,
			R.drawable.img3,
			R.drawable.img4,
			R.drawable.img5,
			R.drawable.img6,
			R.drawable.img7,
			R.drawable.img8,
			R.drawable.img9,
			R.drawable.img10,
			R.drawable.img11,
			R.drawable.img12,
			R.drawable.img13,
			R.drawable.img14,
			R.drawable.img15,
			R.drawable.img16,
			R.drawable.img17
	};


	// toolbar area to put the filter menu in
	LinearLayout toolbarArea;
	// square container around the image
	RelativeLayout drawingContainer;
	// clear button
	ImageView clearButton;
	// which filter is selected for seekBar
	String currentFilter = "";
	// tool icons, tinted to mark the selected tool
	ImageView curveIcon, contrastIcon, brightnessIcon, vignetteIcon,
			saturationIcon, sharpnessIcon,blendIcon;
	/**
	 * Set in onCreate and cleared in onDestroy. The static animation helpers load their animations
	 * with it, so they must not run before onCreate.
	 */
	private static Context appContext;

	/**
	 * Plays the exit animation and hides the view only when it ends, so the view stays on screen
	 * while it animates out.
	 */
	public static void SingleflyOut(final View view) {
		currentAnimation = AnimationUtils.loadAnimation(appContext,
				R.anim.holder_bottom_back_fast);
		view.startAnimation(currentAnimation);
		currentAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentAnimation.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Both ends are inclusive: nextInt(max - min + 1) returns 0 to max - min. For 1000000 to
	 * 5000000 that gives 4000001 possible values.
	 */
	private int randomInRange(int min, int max)
	{
		return new Random().nextInt((max - min) + 1) + min;
	}

	/**
	 * Plays the enter animation only; callers set the view VISIBLE before calling, so it is drawn
	 * while it plays.
	 */
	private static void showWithAnimation(final View view) {
		currentAnimation = AnimationUtils.loadAnimation(appContext,
				R.anim.holder_bottom_fast);
		view.startAnimation(currentAnimation);
		currentAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentAnimation.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Hides view and slides next in only after view's exit animation ends, so the two never
	 * animate at the same time.
	 */
	public static void crossFadeTo(final View view, final View next) {
		currentAnimation = AnimationUtils.loadAnimation(appContext,
				R.anim.holder_bottom_back_fast);
		view.startAnimation(currentAnimation);
		currentAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentAnimation.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.GONE);
				slideIn(next);
				next.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Leaves visibility unchanged; crossFadeTo makes next VISIBLE right after calling this.
	 */
	private static void slideIn(final View view) {
		currentAnimation = AnimationUtils.loadAnimation(appContext,
				R.anim.holder_bottom_fast);
		view.startAnimation(currentAnimation);
		currentAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentAnimation.setAnimationListener(null);
				view.clearAnimation();
			}
		});
	}

	private void setupBlendList() {
		app.adapter.FilterAdapter blendAdapter;
		blendAdapter = new app.adapter.FilterAdapter(this);

		blendList.setAdapter(blendAdapter);
		blendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// load the chosen blend image into the two-input filter
				Squre_crop_activity.blendBitmap = BitmapFactory.decodeResource(
						Squre_Filtering.this.getResources(),
						filterImages[position]);
				// The filter is read from the field at click time, so after a reset has rebuilt
				// the filters, the new instance receives the image.
				blendFilter.setBitmap(Squre_crop_activity.blendBitmap);
				// Installing the group again makes the view render with the new input.
				gpuImageView.setFilter(filterGroup);
			}
		});
	}

	private void setupCurveList() {
		final FilterAdapter curveAdapter = new FilterAdapter(this, curveItems,
				sourceBitmap);

		curveList.setAdapter(curveAdapter);
		// curves item click listener
		curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the item that is already selected does nothing, so the curve resource is
				// not read again.
				if (curveAdapter.getSelectedIndex() != position) {
					curveAdapter.setSelectedIndex(position);
					selectedCurve = position;
					curveFilter.setFromCurveFileInputStream(getResources().openRawResource(
                            curveItems.get(position).getResourceId()));
					gpuImageView.setFilter(filterGroup);
				}
			}
		});
	}

	/**
	 * Builds a new set of filters and adjusters and installs them as one group. A reset calls this
	 * again, replacing every earlier instance. Requires a bound gpuImageView and at least one
	 * curve item, because item 0 is loaded unconditionally.
	 */
	private void initFilters() {
		curveFilter = new GPUImageToneCurveFilter();
		// load the first curve
		curveFilter.setFromCurveFileInputStream(getResources().openRawResource(
                curveItems.get(0).getResourceId()));
		// contrastFilter init
		contrastFilter = new GPUImageContrastFilter(1.0f);
		contrastAdjuster = new FilterParameter(contrastFilter);

		// brightnessFilter init
		brightnessFilter = new GPUImageBrightnessFilter(0.0f);
		brightnessAdjuster = new FilterParameter(brightnessFilter);

		// saturation init
		saturationFilter = new GPUImageSaturationFilter(1.0f);
		saturationAdjuster = new FilterParameter(saturationFilter);

		// vignette
		PointF centerPoint = new PointF();
		centerPoint.x = 0.5f;
		centerPoint.y = 0.5f;
		vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[] { 0.0f, 0.0f,
				0.0f }, 0f, 1f);

		// Vignette
		vignetteAdjuster = new FilterParameter(vignetteFilter);

		// sharpness filter init
		sharpnessFilter = new GPUImageSharpenFilter(0.0f);
		sharpnessAdjuster = new FilterParameter(sharpnessFilter);

		// start with the transparent blend image
		Squre_crop_activity.blendBitmap = BitmapFactory.decodeResource(
				getResources(), filterImages[0]);
		blendFilter = new GPUImageScreenBlendFilter();
		blendFilter.setBitmap(Squre_crop_activity.blendBitmap);


		// adding all filters in group
		filterGroup = new GPUImageFilterGroup();
		// Filters run in the order they are added: the curve comes first and the blend image last,
		// over the output of all the others.
		filterGroup.addFilter(curveFilter);
		filterGroup.addFilter(contrastFilter);
		filterGroup.addFilter(brightnessFilter);
		filterGroup.addFilter(saturationFilter);
		filterGroup.addFilter(vignetteFilter);
		filterGroup.addFilter(sharpnessFilter);
		filterGroup.addFilter(blendFilter);

		// adding filter-group to imageView
		gpuImageView.setFilter(filterGroup);


	}


	/**
	 * Writes the bitmap into "Best Photo Editor/Gallery" on external storage, opens the share
	 * screen and adds a media store entry. Returns the file path. Returns "" when the write fails
	 * or a NullPointerException (a stream that could not be opened) reaches the outer catch; the
	 * progress dialog is then dismissed and no share screen opens.
	 */
	public String saveBitmap(Bitmap bitmap, String FileName, Bitmap.CompressFormat Format)
	{
		File f;
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole image is compressed in memory before any file is opened. Quality 100 is
			// the JPEG maximum.
			bitmap.compress(Format, 100, bos);
			File myDir = new File(root + "/Best Photo Editor/Gallery/");
			// mkdirs also creates any missing parent folders.
			if (!myDir.exists()) {
				myDir.mkdirs();
			}
			f = new File(myDir, FileName);
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream fo = null;
			try {
				fo = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try
			{
				// If the stream could not be opened, fo is null here. The NullPointerException is
				// not an IOException, so it reaches the outer catch and "" is returned.
				fo.write(bos.toByteArray());
				fo.close();
				Log.e("Success", "Final Image Saved - " + FileName);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write is no save: close the stream, end the dialog and return "".
				try {
					fo.close();
				} catch (IOException closeFailed) {
				}
				progressDialog.dismiss();
				return "";
			}

			try {
				// The dialog comes from showProgress. If it is null, the inner catch swallows the
				// exception and skips the rest of this block, including the media store entry.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The saved result replaces the shared source bitmap before the share screen
				// starts.
				StorageUtils.resultBitmap = bitmap;

				Intent newIntent = new Intent(Squre_Filtering.this, ShareActivity.class);
				// Static and public, so it outlives this instance and is readable from other
				// classes.
				savedPath = root + "/Best Photo Editor/Gallery/" + FileName;
				startActivity(newIntent);


					// register the saved file in the media store
					ContentValues image = new ContentValues();
					// in seconds, as the media store keeps it
					long timeStamp = System.currentTimeMillis() / 1000;
					image.put(MediaStore.Images.ImageColumns.TITLE, FileName);
					image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, FileName);
					image.put(MediaStore.Images.ImageColumns.DESCRIPTION, FileName);
					image.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeStamp);
					image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
					image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
					image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
					image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
					File parent = f.getParentFile();
					String folderPath = parent.toString().toLowerCase();
					String folderName = parent.getName().toLowerCase();
					// The bucket id is the hash of the lowercased folder path. Every file saved
					// here gets the same id, so they group together.
					image.put(MediaStore.Images.ImageColumns.BUCKET_ID, folderPath.hashCode());
					image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folderName);
					// Read after the write, so it reports the size on disk.
					image.put(MediaStore.Images.ImageColumns.SIZE, f.length());
					image.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
					ContentResolver cr = getContentResolver();
					cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
					// Runs last. If the crop screen instance is null, the inner catch swallows the
					// exception after the media store insert has been done.
					Squre_crop_activity.instance.finish();
				}
			catch (NullPointerException npe)
			{
				// a missing dialog or crop screen is ignored
			}
		}
		catch(NullPointerException npe)
		{
			Log.e("error","SAve to disk");
			progressDialog.dismiss();
			return "";
		}
		return f.getPath().toString();
	}

	@SuppressLint("NewApi")
	public void highlightIcon(final ImageView selectedIcon) {
		blendIcon.setColorFilter(getResources().getColor(R.color.white));
		brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
		contrastIcon.setColorFilter(getResources().getColor(R.color.white));
		saturationIcon.setColorFilter(getResources().getColor(R.color.white));
		vignetteIcon.setColorFilter(getResources().getColor(R.color.white));
		sharpnessIcon.setColorFilter(getResources().getColor(R.color.white));

		selectedIcon.setColorFilter(getResources().getColor(
				R.color.icon_background));
	}

	public void selectTool(String tool) {
		// The tool string must match one of the three labels exactly. Any other value leaves the
		// menus and menuState unchanged.
		switch (tool) {
		case "Blend":
			if (menuState == 1) {
				crossFadeTo(curveList, blendList);
				blurLayout.setVisibility(View.GONE);
				menuState = 2;
			}
			else if (menuState == 2) {
				SingleflyOut(blendList);
				curveList.setVisibility(View.GONE);
				blurLayout.setVisibility(View.GONE);
				menuState = 0;
			}
			else if (menuState == 3) {
				crossFadeTo(blurLayout, blendList);
				curveList.setVisibility(View.GONE);
				menuState = 2;
			}
			else if (menuState == 0) {
				curveList.setVisibility(View.GONE);
				blurLayout.setVisibility(View.GONE);
				blendList.setVisibility(View.VISIBLE);
				showWithAnimation(blendList);
				menuState = 2;
			}
			break;

		case "Curve":
			if (menuState == 1) {
				SingleflyOut(curveList);
				blendList.setVisibility(View.GONE);
				blurLayout.setVisibility(View.GONE);
				menuState = 0;
			}
			else if (menuState == 2) {
				crossFadeTo(blendList, curveList);
				blurLayout.setVisibility(View.GONE);
				menuState = 1;
			}
			else if (menuState == 3) {
				crossFadeTo(blurLayout, curveList);
				blendList.setVisibility(View.GONE);
				menuState = 1;
			}
			else if (menuState == 0) {
				blendList.setVisibility(View.GONE);
				blurLayout.setVisibility(View.GONE);
				curveList.setVisibility(View.VISIBLE);
				showWithAnimation(curveList);
				menuState = 1;
			}

			break;

		case "BlurFragment":
			if (menuState == 1) {
				crossFadeTo(curveList, blurLayout);
				blendList.setVisibility(View.GONE);
				menuState = 3;
			}
			else if (menuState == 2) {
				crossFadeTo(blendList, blurLayout);
				curveList.setVisibility(View.GONE);
				menuState = 3;
			}
			else if (menuState == 3) {
				SingleflyOut(blurLayout);
				curveList.setVisibility(View.GONE);
				blendList.setVisibility(View.GONE);
				menuState = 0;
			}
			else if (menuState == 0) {
				blendList.setVisibility(View.GONE);
				curveList.setVisibility(View.GONE);
				blurLayout.setVisibility(View.VISIBLE);
				showWithAnimation(blurLayout);
				menuState = 3;
			}
			break;

		}
	}

	/**
	 * StorageUtils.resultBitmap must be set before this runs, because the curve adapter receives
	 * it.
	 */
	public void setupLists() {
		sourceBitmap = StorageUtils.resultBitmap;

		setupCurveList();
		setupBlendList();
	}

	// to bind all views inside the layout with the intialized variables
	public void bindViews() {
		gpuImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);
		curveList = (HListView) findViewById(R.id.curve_List);
		blendList = (HListView) findViewById(R.id.blend_List);
		toolbarArea = (LinearLayout) findViewById(R.id.toolbar_area);
		drawingContainer = (RelativeLayout) findViewById(R.id.drawing_view_container);
		blurLayout = (LinearLayout) findViewById(R.id.fragment_Blur);
		clearButton = (ImageView) findViewById(R.id.ic_clear);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		progressText = (TextView) findViewById(R.id.txtProgressValue);

		clearButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
	}

	public void bindHeaderViews() {
		saveButton = (ImageView)findViewById(R.id.imgButtonImage);
		resetButton = (ImageView)findViewById(R.id.imgReset);
		resetButton.setVisibility(View.GONE);
		saveButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		TextView txtTitle = (TextView)findViewById(R.id.txtHeaderName);
		txtTitle.setText("Square Blur Main");
	}

	// inflate the main filter menu here
	@SuppressLint("WrongConstant")
	public void inflateMenu() {
		try {
			LayoutInflater inflater = (LayoutInflater) 	this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			filterMenuView = inflater.inflate(
                    R.layout.square_filter_menu, toolbarArea, false);
			toolbarArea.addView(filterMenuView);

			LinearLayout LLMainMenu = (LinearLayout) filterMenuView
                    .findViewById(R.id.LL_MainMenu);
			LinearLayout LLBrightness = (LinearLayout) filterMenuView
                    .findViewById(R.id.LL_Brightness);
			LinearLayout LLContrast = (LinearLayout) filterMenuView
                    .findViewById(R.id.LL_Contrast);
			LinearLayout LLSaturation = (LinearLayout) filterMenuView
                    .findViewById(R.id.LL_Saturation);
			LinearLayout LLVignette = (LinearLayout) filterMenuView
                    .findViewById(R.id.LL_Vignette);
			LinearLayout LLCurve = (LinearLayout) filterMenuView
                    .findViewById(R.id.LL_Curve);
			LinearLayout LLSharpness = (LinearLayout) filterMenuView
                    .findViewById(R.id.LL_Sharpness);
			LinearLayout LLBlender = (LinearLayout) filterMenuView.findViewById(R.id.LL_blender);

			// The icons live in the menu view, which was just added to toolbarArea. That makes the
			// activity-level findViewById able to find them, so addView must come first.
			curveIcon = (ImageView) findViewById(R.id.iv_Curve);
			blendIcon = (ImageView) findViewById(R.id.iv_blender);
			brightnessIcon = (ImageView) findViewById(R.id.iv_Brightness);
			contrastIcon = (ImageView) findViewById(R.id.iv_Contrast);
			saturationIcon = (ImageView) findViewById(R.id.iv_Saturation);
			vignetteIcon = (ImageView) findViewById(R.id.iv_Vignette);
			sharpnessIcon = (ImageView) findViewById(R.id.iv_Sharpness);

			curveIcon.setOnClickListener(this);
			brightnessIcon.setOnClickListener(this);
			contrastIcon.setOnClickListener(this);
			saturationIcon.setOnClickListener(this);
			vignetteIcon.setOnClickListener(this);
			sharpnessIcon.setOnClickListener(this);
			blendIcon.setOnClickListener(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void saveImage()
	{
		try
		{
			int rand = randomInRange(1000000, 5000000);
			String imgName = "photox_"+rand+".jpg";
			// getting the final image from the group of filters
			final Bitmap result = gpuImageView.capture();
			// Saved as JPEG; the returned path is not used here.
			saveBitmap(result, imgName, Bitmap.CompressFormat.JPEG );
			Log.i("TAG","Image Created");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void showProgress()
	{
		// Cannot be cancelled by the user; saveBitmap dismisses it.
		progressDialog = new ProgressDialog(Squre_Filtering.this);
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	// the back button does nothing on this screen
	@Override
	public void onBackPressed() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ic_clear:
			// to set the default values back again into the seekBar
			switch (currentFilter) {
			case "Contrast":
				seekBar.setProgress(30);
				progressText.setText("50%");
				break;
			case "Brightness":
				seekBar.setProgress(30);
				progressText.setText("50%");
				break;
			case "Saturation":
				seekBar.setProgress(30);
				progressText.setText("50%");
				break;
			case "Vignette":
				seekBar.setProgress(55);
				progressText.setText("75");
				break;
			case "Sharpness":
				seekBar.setProgress(30);
				progressText.setText("50%");
				break;
			}
			break;


		case R.id.iv_Curve:
			// selecting the curve tool here
			selectTool("Curve");

			// to reapply the stored values of the other filters
			if (contrastAdjuster != null) {
				contrastAdjuster.adjust(contrastProgress);
			}

			if (saturationAdjuster != null) {
				saturationAdjuster.adjust(saturationProgress);
			}

			if (vignetteAdjuster != null) {
				vignetteAdjuster.adjust(vignetteProgress);
			}

			if (brightnessAdjuster != null) {
				brightnessAdjuster.adjust(brightnessProgress);
			}

			if (sharpnessAdjuster != null) {
				sharpnessAdjuster.adjust(sharpnessProgress);
			}

			gpuImageView.requestRender();
			break;

		case R.id.imgButtonAdd:
			onBackPressed();
			break;

		case R.id.imgButtonImage:
			showProgress();
			saveImage();
			break;

		case R.id.imgReset:
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Are you sure?").setContentText("You want to Reset All Changes ...!")
					.setCancelText("No").setConfirmText("Yes").showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog dialog) {

							dialog.cancel();

						}
					})
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog dialog) {
							// Restores the original image (sourceBitmap: after a save resultBitmap
							// holds the saved result) and the default progress values, then
							// rebuilds every filter. This also returns the curve, its list
							// selection and the blend image to item 0.
							gpuImageView.setImage(sourceBitmap);
							selectedCurve = 0;
							((FilterAdapter) curveList.getAdapter()).setSelectedIndex(0);
							brightnessProgress = 50;
							contrastProgress = 50;
							saturationProgress = 50;
							vignetteProgress = 75;
							sharpnessProgress = 50;
							initFilters();
							dialog.cancel();
						}
					}).show();

			break;

		case R.id.iv_Contrast:
			// selecting the contrast tool here
			highlightIcon(contrastIcon);

			//selecting the filter tool here; from another slider tool the open panel stays
			if (menuState != 3 || currentFilter.equals("Contrast")) {
				selectTool("BlurFragment");
			}

			// No tool is chosen while the max changes, so a position it clamps is not stored.
			currentFilter = "";
			// With the +20 offset in onProgressChanged, the stored contrast value spans 20 to 70.
			seekBar.setMax(50);
			currentFilter = "Contrast";
			seekBar.setProgress(contrastProgress - 20);
			progressText.setText(""+contrastProgress);
			break;

		case R.id.iv_Brightness:
			// selecting the brightness tool here
			highlightIcon(brightnessIcon);

			//selecting the filter tool here; from another slider tool the open panel stays
			if (menuState != 3 || currentFilter.equals("Brightness")) {
				selectTool("BlurFragment");
			}

			currentFilter = "";
			seekBar.setMax(50);
			currentFilter = "Brightness";
			seekBar.setProgress(brightnessProgress - 20);
			progressText.setText(""+brightnessProgress);
			break;

		case R.id.iv_Saturation:
			// selecting the saturation tool here
			highlightIcon(saturationIcon);

			//selecting the filter tool here; from another slider tool the open panel stays
			if (menuState != 3 || currentFilter.equals("Saturation")) {
				selectTool("BlurFragment");
			}

			currentFilter = "";
			seekBar.setMax(50);
			currentFilter = "Saturation";
			seekBar.setProgress(saturationProgress - 20);
			progressText.setText(""+saturationProgress);
			break;

		case R.id.iv_Vignette:
			// selecting the vignette tool here
			highlightIcon(vignetteIcon);

			//selecting the filter tool here; from another slider tool the open panel stays
			if (menuState != 3 || currentFilter.equals("Vignette")) {
				selectTool("BlurFragment");
			}

			currentFilter = "";
			// Vignette has a larger max, so its stored value spans 20 to 95.
			seekBar.setMax(75);
			currentFilter = "Vignette";
			seekBar.setProgress(vignetteProgress - 20);
			progressText.setText(""+vignetteProgress);
			break;

		case R.id.iv_Sharpness:
			// selecting the sharpness tool here
			highlightIcon(sharpnessIcon);

			//selecting the filter tool here; from another slider tool the open panel stays
			if (menuState != 3 || currentFilter.equals("Sharpness")) {
				selectTool("BlurFragment");
			}

			currentFilter = "";
			seekBar.setMax(50);
			currentFilter = "Sharpness";
			seekBar.setProgress(sharpnessProgress - 20);
			progressText.setText(""+sharpnessProgress);
			break;

		case R.id.iv_blender:
			// selecting the blender tool here
			highlightIcon(blendIcon);
			selectTool("Blend");

			// to reapply the stored values of the other filters
			if (contrastAdjuster != null) {
				contrastAdjuster.adjust(contrastProgress);
			}

			if (saturationAdjuster != null) {
				saturationAdjuster.adjust(saturationProgress);
			}

			if (vignetteAdjuster != null) {
				vignetteAdjuster.adjust(vignetteProgress);
			}

			if (brightnessAdjuster != null) {
				brightnessAdjuster.adjust(brightnessProgress);
			}

			if (sharpnessAdjuster != null) {
				sharpnessAdjuster.adjust(sharpnessProgress);
			}

			gpuImageView.requestRender();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up its views.
		setContentView(R.layout.square_fragment_filters);
		try {
			// Set first, before anything that could start a static animation helper.
			appContext = this;
			curveItems = FilterRepository.getInstance().getFilters();

			setTitle("Filters");
			bindViews();
			bindHeaderViews();

			// make the image container a square as wide as the screen
			Display display = getWindowManager().getDefaultDisplay();
			// The square side equals the screen width; for example, a screen 1080 px wide gives a
			// 1080 x 1080 container.
			screenWidth = display.getWidth();
			display.getHeight();

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					screenWidth, screenWidth);
			drawingContainer.setLayoutParams(layoutParams);

			gpuImageView.setImage(StorageUtils.resultBitmap);

			drawingContainer.setDrawingCacheEnabled(true);
			drawingContainer.buildDrawingCache();

			// to inflate the layout and get the id of all the buttons
			inflateMenu();

			// Uses curveItems, which was loaded above.
			setupLists();

			// Runs last because it needs the bound gpuImageView and the loaded curve items.
			initFilters();
		} catch (final Exception e) {
			// Any setup failure is only logged, and the activity stays open.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Let go of this screen and its views, unless a newer instance has taken the fields.
		if (appContext == this) {
			appContext = null;
			saveButton = resetButton = null;
			blurLayout = null;
			curveList = blendList = null;
			filterMenuView = null;
		}
	}


	/**
	 * Android also calls this for setProgress calls made in code, not only for drags. Worked
	 * numbers: seek position 30 is stored as 50; at max 50 the stored value is 70, and at
	 * vignette's max 75 it is 95.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// seek bar values are offset by 20
		progress =progress+20;

		// changing the progress of filters
		switch (currentFilter) {
		case "Contrast":
			contrastProgress = progress;
			progressText.setText(""+contrastProgress);
			// Adjusters stay null until initFilters runs, so an earlier callback only stores the
			// value and updates the text.
			if (contrastAdjuster != null) {
				contrastAdjuster.adjust(contrastProgress);
			}
			break;
		case "Brightness":
			brightnessProgress= progress;
			progressText.setText(""+brightnessProgress);
			if (brightnessAdjuster != null) {
				brightnessAdjuster.adjust(brightnessProgress);
			}
			break;
		case "Saturation":
			saturationProgress = progress;
			progressText.setText(""+saturationProgress);
			if (saturationAdjuster != null) {
				saturationAdjuster.adjust(saturationProgress);
			}
			break;
		case "Vignette":
			vignetteProgress = progress;
			progressText.setText(""+vignetteProgress);
			if (vignetteAdjuster != null) {
				vignetteAdjuster.adjust(vignetteProgress);
			}
			break;
		case "Sharpness":
			sharpnessProgress = progress;
			progressText.setText(""+sharpnessProgress);
			if (sharpnessAdjuster != null) {
				sharpnessAdjuster.adjust(sharpnessProgress);
			}
			break;
		default:
			// With no tool chosen the value is dropped and the view is not refreshed.
			return;
		}
		gpuImageView.requestRender();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
