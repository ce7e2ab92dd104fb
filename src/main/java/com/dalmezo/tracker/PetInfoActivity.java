/*
 * Shows and edits one pet's profile, kept in step with a server through the SocUitl socket
 * wrapper. onCreate binds the views, registers three event listeners, then asks for the pet's info
 * and the recommendation table; onDestroy unregisters the same listeners. The listeners only touch
 * views through runOnUiThread. The shared pinfo object is filled from the server reply, then
 * changed by the picker dialogs, the photo result and the recommendation lookup, and finally sent
 * by onClickUpdatePetInfo. Photos travel as Base64 JPEG strings, through bitmaptoString and
 * stringtoBitmap.
 */
package com.dalmezo.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalmezo.tracker.item.BitUtils;
import com.dalmezo.tracker.item.FontUtils;
import com.dalmezo.tracker.item.PetInfo;
import com.dalmezo.tracker.item.SocUitl;
import com.github.nkzawa.emitter.Emitter;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宠物信息
 * 
 */
public class PetInfoActivity extends Activity {
	private EditText deviceIdEdit;
	private EditText phoneNumEdit;
	private EditText ownerNumEdit;
	private EditText petNameEdit;
	private EditText petAgeEdit;
	private EditText petCgEdit;
	private EditText petSizeEditText;
	private ImageView petImageView;
	private EditText petPinZhongEditText;
	private EditText petSexEditText;
	private EditText petBirthEditText;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a gallery pick from a camera shot.
	 */
	private final int M_GET_PIC_FROM_STORAGE = 0;
	private final int M_GET_PIC_FROM_CAM = 1;
	/**
	 * The one PetInfo being edited. petInformationListener replaces it with a new instance, so
	 * anything set on the old object before the reply arrives, such as a chosen photo, is dropped.
	 */
	PetInfo pinfo = new PetInfo();

	// for socket
	private SocUitl msocket;
	/**
	 * Sex labels; the chosen one is written as-is into petSexEditText.
	 */
	private String[] sexStrings = { "男", "女" };
	/**
	 * Size labels. setRecommentValue compares the size text against these same strings to choose a
	 * segment of the recommendation value.
	 */
	private String[] sizeStrings = { "大", "中", "小" };
	/**
	 * Category labels for the category dialog, rebuilt from the keys of recommentValueMap each
	 * time the recommendation table arrives.
	 */
	private String[] cgStrings;
	/**
	 * Category mapped to its raw recommendation string. LinkedHashMap keeps the server's order for
	 * cgStrings; a repeated petCg overwrites its value but keeps its first position.
	 */
	private Map<String, String> recommentValueMap = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pet_info);
		// Must follow setContentView so findViewById finds the fields, and must come before any
		// listener can fire, since the listeners write into these views.
		initView();

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);
		// Listeners are registered before the two requests below, so replies to those requests
		// have a handler in place.
		initialSock();

		// Both requests are keyed by MainActivity.UID; their replies come back as the
		// petInformation and petRecommendValue events.
		msocket.getPetInfo(MainActivity.UID);
		msocket.getPetRecommendValue();
	}

	/**
	 * 初始化对象
	 */
	private void initView() {
		deviceIdEdit = (EditText) findViewById(R.id.deviceIdEdit);
		phoneNumEdit = (EditText) findViewById(R.id.phoneNumEdit);
		ownerNumEdit = (EditText) findViewById(R.id.ownerNumEdit);
		petNameEdit = (EditText) findViewById(R.id.petNameEdit);
		petAgeEdit = (EditText) findViewById(R.id.petAgeEdit);
		petCgEdit = (EditText) findViewById(R.id.petCgEdit);
		petSizeEditText = (EditText) findViewById(R.id.petSize);
		petImageView = (ImageView) findViewById(R.id.petImageView);
		petPinZhongEditText = (EditText) findViewById(R.id.petPinZhong);
		petSexEditText = (EditText) findViewById(R.id.petSex);
		petBirthEditText = (EditText) findViewById(R.id.petBirth);
	}

	private void initialSock() {
		msocket = new SocUitl();
		msocket.initialSocket();
		// Event names are bound to the listener fields declared below; onDestroy removes the same
		// pairs with off.
		msocket.socket.on("addPetInfoResult", addPetInfoResultListener);
		msocket.socket.on("petInformation", petInformationListener);
		msocket.socket.on("petRecommendValue", petRecommendValueListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pet_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 从服务器获取宠物信息数据
	 */
	private Emitter.Listener petInformationListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				// A status of "1" means a stored profile exists. Any other status is treated as an
				// unset profile: only the device id is filled in with the UID and the default
				// avatar is shown.
				if (((JSONObject) args[0]).getString("status")
						.equals("1")) {
					JSONObject jObject = ((JSONObject) args[0]).getJSONObject("petInfo");
					pinfo = new PetInfo(jObject);

					runOnUiThread(new Runnable() {
						public void run() {

							petNameEdit.setText(pinfo.getPetName());
							petCgEdit.setText(pinfo.getPetCg());
							petSizeEditText.setText(pinfo.getPetSize());
							petPinZhongEditText.setText(pinfo.getPetVariety());
							petSexEditText.setText(pinfo.getPetSex());
							petBirthEditText.setText(pinfo.getPetBirthday());

							// When an image string is present it is decoded. A failed decode falls
							// back to the default avatar; a successful one is also saved through
							// BitUtils.saveCroppedImage and flagged under "image_" plus the UID in
							// the "tracker" preferences.
							if (pinfo.getPetImage() != null) {
								String decodeString = pinfo.getPetImage();
								petImageBitMap = stringtoBitmap(decodeString);
								if (petImageBitMap != null) {
									petImageView.setImageBitmap(petImageBitMap);
								} else {
									petImageView
											.setImageResource(R.drawable.avatar_default);
								}
								if (petImageBitMap != null) {
									BitUtils.saveCroppedImage(petImageBitMap,
											MainActivity.UID, 50);
									SharedPreferences sp = getSharedPreferences(
											"tracker",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putBoolean("image_" + MainActivity.UID, true);
									editor.commit();
								}

							} else {
								Toast.makeText(getApplicationContext(),
										"没有设置头像", Toast.LENGTH_SHORT).show();
								petImageView
										.setImageResource(R.drawable.avatar_default);
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							deviceIdEdit.setText(MainActivity.UID);
							Toast.makeText(PetInfoActivity.this, "信息还未设置",
									Toast.LENGTH_SHORT).show();
							petImageView
									.setImageResource(R.drawable.avatar_default);
						}
					});
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, and the views keep whatever they showed
				// before.
				e.printStackTrace();
			}
		}
	};

	/**
	 * 从服务器端返回更新确认
	 */
	private Emitter.Listener addPetInfoResultListener = new Emitter.Listener() {
		// Message for the toast. It is reset at the start of each call so an earlier success text
		// is not shown for a later failure.
		String s = "宠物信息更改失败";
		@Override
		public void call(Object... args) {
			s = "宠物信息更改失败";
			try {
				if (((JSONObject) args[0]).getString("status")
						.equals("1")) {
					s = "宠物信息更改成功!";
					// Decodes the image held in pinfo, the one just sent, to save it locally. A
					// missing or undecodable string makes stringtoBitmap return null, which skips
					// the saving.
					String decodeString = pinfo.getPetImage();
					petImageBitMap = stringtoBitmap(decodeString);
					if (petImageBitMap != null) {
						BitUtils.saveCroppedImage(petImageBitMap,
								MainActivity.UID, 50);
						SharedPreferences sp = getSharedPreferences("tracker",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// This success path flags the UID itself as the key in the "tracker"
						// preferences.
						editor.putBoolean(MainActivity.UID, true);
						editor.commit();
					}
				}
				// The toast is shown for both outcomes, carrying whichever message s now holds.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PetInfoActivity.this, s,
								Toast.LENGTH_SHORT).show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 从服务器取出宠物推荐数据
	 */
	private Emitter.Listener petRecommendValueListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				// Expects an array of objects with petCg and recommendValue. Entries are merged
				// into the map, and cgStrings is rebuilt from all keys so far. Only fields are
				// changed here, so no UI-thread hop is made.
				JSONArray ja = ((JSONObject) args[0]).getJSONArray("recommendValue");
				JSONObject jo;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);
					recommentValueMap.put(jo.getString("petCg"),
							jo.getString("recommendValue"));
				}
				cgStrings = recommentValueMap.keySet().toArray(
						new String[recommentValueMap.size()]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Looks up the recommendation string for the chosen category and splits it by size. For
	 * example, "30,200,150;40,300,250;50,400,350" with size 中 takes the second segment, which sets
	 * step length "40", calories "300" and food amount "250" on pinfo. An unknown category does
	 * nothing.
	 */
	public void setRecommentValue() {
		String cg = petCgEdit.getText().toString();
		String size = petSizeEditText.getText().toString();
		if (cg != null && size != null) {
			String valueString = recommentValueMap.get(cg);
			if (valueString != null) {

				// Segments run small, medium, large, separated by ';', and each holds three
				// comma-separated values.
				String[] values = valueString.split(";");
				String[] tmp = null;
				if (size.equals("小")) {
					tmp = values[0].split(",");
				} else if (size.equals("中")) {
					tmp = values[1].split(",");
				} else if (size.equals("大")) {
					tmp = values[2].split(",");
				}
				// A size outside the three labels leaves tmp null; a segment without exactly three
				// values also fails. In both cases a toast is shown and pinfo is not changed.
				if (tmp == null || (tmp.length != 3)) {
					Toast.makeText(this, "没有对应规则", Toast.LENGTH_SHORT).show();
				} else {
					pinfo.setPetStepLgth(tmp[0]);
					pinfo.setPetCal(tmp[1]);
					pinfo.setPetFoodAmount(tmp[2]);
				}
			}
		} else {
			Toast.makeText(this, "有空值", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Choosing a size reruns setRecommentValue, so the derived values follow the current category
	 * and size.
	 */
	public void onClickPickSize(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择体型")
				.setItems(sizeStrings, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						petSizeEditText.setText(sizeStrings[which]);
						setRecommentValue();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Lists the categories received so far. Choosing one also reruns setRecommentValue.
	 */
	public void onClickPickCg(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择种类")
				.setItems(cgStrings, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						petCgEdit.setText(cgStrings[which]);
						setRecommentValue();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Choosing a sex only sets the text and leads to no recommendation update.
	 */
	public void onClickPicSex(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择性别")
				.setItems(sexStrings, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						petSexEditText.setText(sexStrings[which]);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Reuses the time_set_view layout with its time picker hidden. The date fields start at today,
	 * the date listener keeps them current, and the confirm-labelled button writes the date into
	 * petBirthEditText.
	 */
	public void onClickSetBirth(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("设置生日");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View setView = inflater.inflate(R.layout.time_set_view, null);
		builder.setView(setView);

		DatePicker datePicker = (DatePicker) setView
				.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) setView
				.findViewById(R.id.timePicker);
		timePicker.setVisibility(View.GONE);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so the stored month is 1-based, and 1 is taken away again
		// when it is passed to datePicker.init.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				PetInfoActivity.this.year = year;
				// Kept 1-based to match the value seeded above.
				month = monthOfYear + 1;
				day = dayOfMonth;
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				hour = hourOfDay;
				PetInfoActivity.this.minute = minute;
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.string_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// For example, year Y, month 3 and day 7 give "Y-03-07", the text later
						// saved as the birthday.
						dateString = String.format("%d-%02d-%02d", year, month,
								day);
						timeString = String.format("%02d:%02d:%02d", hour,
								minute, second);
						petBirthEditText.setText(dateString);
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.string_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * Picker state shared between the dialog's listeners. It is set when the dialog opens and read
	 * when the date is confirmed.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	int second;
	private String dateString = "";
	private String timeString = "";

	public void onClickBack(View v) {
		finish();
	}

	/**
	 * Copies the editable fields into pinfo. The image, description and recommendation values set
	 * earlier stay on it as they are. The birthday is stored in "trackerSP" right away, without
	 * waiting for addPetInfoResult.
	 */
	public void onClickUpdatePetInfo(View v) {
		pinfo.setDeviceId(MainActivity.UID);
		pinfo.setPetCg(petCgEdit.getText().toString());
		pinfo.setPetName(petNameEdit.getText().toString());
		pinfo.setPetSize(petSizeEditText.getText().toString());
		pinfo.setPetSex(petSexEditText.getText().toString());
		pinfo.setPetVariety(petPinZhongEditText.getText().toString());
		pinfo.setPetBirthday(petBirthEditText.getText().toString());
		msocket.addPetInfo(pinfo);
		getSharedPreferences("trackerSP", Context.MODE_PRIVATE).edit()
				.putString("petBirthday", pinfo.getPetBirthday()).commit();
	}

	/**
	 * Removing the listeners stops socket events from reaching this finished activity. The cached
	 * bitmap is then recycled to free its pixels.
	 */
	@Override
	protected void onDestroy() {
		msocket.socket.off("addPetInfoResult", addPetInfoResultListener);
		msocket.socket.off("petInformation", petInformationListener);
		msocket.socket.off("petRecommendValue", petRecommendValueListener);
		if (petImageBitMap != null) {
			petImageBitMap.recycle();
			petImageBitMap = null;
		}
		super.onDestroy();
	}

	/**
	 * The last image decoded from a server reply or result; onDestroy recycles it.
	 */
	public Bitmap petImageBitMap = null;

	/**
	 * Encodes as JPEG at quality 100. Base64.DEFAULT inserts line breaks, and stringtoBitmap
	 * decodes with the same flag.
	 */
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * Returns null when the input is null, not valid Base64, or not a decodable image; the
	 * exception is only logged.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Item 0 opens the camera and item 1 the gallery; cancel just closes the dialog.
	 */
	public void onClickChoosePic(View v) {
		String[] items = new String[] { "拍照", "选择一张照片" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择操作")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPicFromCam();
							break;
						case 1:
							getPicFromStorage();
							break;
						default:
							break;
						}
					}
				}).setPositiveButton("取消", null);
		builder.show();
	}

	private void getPicFromStorage() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");

		/* 取得相片后返回本画面 */
		startActivityForResult(intent, M_GET_PIC_FROM_STORAGE);
	}

	/**
	 * Checks that external storage is mounted before starting the capture intent; otherwise a
	 * toast is shown and nothing starts.
	 */
	private void getPicFromCam() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, M_GET_PIC_FROM_CAM);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Any result other than RESULT_OK is ignored. Each path loads a bitmap, scales it to the image
	 * view's current size, shows it, and stores its Base64 form and the description "test" in
	 * pinfo, ready for the next update.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			Uri mImageCaptureUri;
			switch (requestCode) {
			case M_GET_PIC_FROM_STORAGE:
				if (data != null) {
					mImageCaptureUri = data.getData();
					if (mImageCaptureUri != null) {
						Bitmap image;
						try {
							image = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(),
									mImageCaptureUri);
							if (image != null) {
								// Scaling to the view's width and height makes the uploaded string
								// match the displayed size rather than the source photo.
								image = BitUtils.createScaleBitmap(image,
										petImageView.getWidth(),
										petImageView.getHeight());
								petImageView.setImageBitmap(image);
								String imageString = bitmaptoString(image);
								pinfo.setPetImage(imageString);
								pinfo.setPetDescript("test");

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case M_GET_PIC_FROM_CAM:
				if (data != null) {
					mImageCaptureUri = data.getData();
					if (mImageCaptureUri != null) {
						Bitmap image;
						try {
							image = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(),
									mImageCaptureUri);
							if (image != null) {
								image = BitUtils.createScaleBitmap(image,
										petImageView.getWidth(),
										petImageView.getHeight());
								petImageView.setImageBitmap(image);
								String imageString = bitmaptoString(image);
								pinfo.setPetImage(imageString);
								pinfo.setPetDescript("test");

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// With no URI, the camera's small bitmap is read from the "data" extra
						// instead.
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							Bitmap image = (Bitmap) bundle.get("data");
							if (image != null) {
								image = BitUtils.createScaleBitmap(image,
										petImageView.getWidth(),
										petImageView.getHeight());
								petImageView.setImageBitmap(image);
								String imageString = bitmaptoString(image);
								pinfo.setPetImage(imageString);
								pinfo.setPetDescript("test");
							}
						}
					}
				}

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
