/*
 * Builds a floating overlay menu and ready-made controls whose colours, sizes and flags come from
 * the "AlGui" preferences file, falling back to the defaults kept in the three maps. showMenu adds
 * the menu window, with a title bar, a scrolling area and hide and exit texts. Hide and exit each
 * go through ask, whose confirmation can be switched off per action. The add methods create a
 * control inside any given parent and pass its events to the matching listener interface through
 * helper listener classes.
 */
package irene.window.algui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

import irene.window.algui.CustomizeView.vLinearLayout;

/**
 * 悬浮菜单与控件
 */
public class AlGui
{
	/**
	 * Creates every view and dialog here and supplies the WindowManager that showMenu adds the
	 * menu to.
	 */
	public Context aContext;
	// 保存的设置
	private final SharedPreferences sp;
	/**
	 * Each map pairs a setting name with a "键名" entry, which is the preferences key, and a "默认数据"
	 * entry, the value used until one is saved. read joins the name and the suffix to look up
	 * both.
	 */
	private final ColorDefaultsMap colors = new ColorDefaultsMap();
	private final FloatDefaultsMap floats = new FloatDefaultsMap();
	private final BooleanDefaultsMap flags = new BooleanDefaultsMap();

	/** 按钮监听器, isChecked 为切换前的状态 */
	public interface T_ButtonOnChangeListener
	{
		void onClick(View button, GradientDrawable back, TextView buttonText, boolean isChecked);
	}

	/** 输入框监听器 */
	public interface T_EditTextOnChangeListener
	{
		void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after);

		void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

		void afterTextChanged(EditText editText, Editable s);

		void buttonOnClick(EditText editText, View button, TextView buttonText, boolean isChecked);
	}

	/** 复选框监听器 */
	public interface T_CheckBoxOnChangeListener
	{
		void onClick(CompoundButton buttonView, boolean isChecked);
	}

	/** 整数滑块监听器 */
	public interface T_SeekBarIntOnChangeListener
	{
		void onProgressChanged(TextView text, SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(TextView text, SeekBar seekBar, int progress);

		void onStopTrackingTouch(TextView text, SeekBar seekBar, int progress);
	}

	/** 小数滑块监听器, 数值为进度 / 10 */
	public interface T_SeekBarFloatOnChangeListener
	{
		void onProgressChanged(TextView text, SeekBar seekBar, float progress, boolean fromUser);

		void onStartTrackingTouch(TextView text, SeekBar seekBar, float progress);

		void onStopTrackingTouch(TextView text, SeekBar seekBar, float progress);
	}

	public AlGui(Context context)
	{
		aContext = context;
		sp = context.getSharedPreferences("AlGui", Context.MODE_PRIVATE);
	}

	/**
	 * 读取设置: 存储键为 map 中的 "名称键名", 未保存时取 "名称默认数据"
	 */
	private Object read(HashMap<String, Object> map, String name)
	{
		// Callers cast the result, so a saved value must have the type the caller expects: int for
		// colours, float for sizes and alpha, boolean for flags. When neither the saved value nor
		// the default exists, the result is null.
		Object value = sp.getAll().get(map.get(name + "键名"));
		return value != null ? value : map.get(name + "默认数据");
	}

	private int dp(float value)
	{
		// Converts dp to pixels for the display and cuts off the fraction: at density 1.5, dp(5)
		// is 7.5 and becomes 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, aContext.getResources().getDisplayMetrics());
	}

	private TextView text(ViewGroup parent, CharSequence s, int color)
	{
		TextView textView = new TextView(aContext);
		textView.setText(s);
		textView.setTextColor(color);
		parent.addView(textView);
		return textView;
	}

	/** 按钮 */
	public vLinearLayout addButton(ViewGroup parent, CharSequence text, T_ButtonOnChangeListener listener)
	{
		vLinearLayout button = new vLinearLayout(aContext);
		GradientDrawable back = new GradientDrawable();
		back.setColor(0xFF2196F3);
		back.setCornerRadius(dp(5));
		button.setBackground(back);
		button.setGravity(Gravity.CENTER);
		button.setPadding(dp(8), dp(5), dp(8), dp(5));
		TextView buttonText = text(button, text, 0xFFFFFFFF);
		// The background and text view are passed along so the listener receives them in
		// T_ButtonOnChangeListener.onClick.
		button.setOnClickListener(new AlGuiButtonClickListener(this, listener, back, buttonText, button));
		parent.addView(button);
		return button;
	}

	/** 输入框, 右侧按钮的点击交给 listener.buttonOnClick */
	public EditText addEditText(ViewGroup parent, CharSequence hint, CharSequence buttonText, T_EditTextOnChangeListener listener)
	{
		LinearLayout line = new LinearLayout(aContext);
		EditText editText = new EditText(aContext);
		editText.setHint(hint);
		editText.addTextChangedListener(new EditTextWatcher(this, listener, editText));
		editText.setOnLongClickListener(new EditLongClickListener(this, editText));
		// Zero width with weight 1 lets the field take all the width the button leaves.
		line.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The row's button reports to listener.buttonOnClick together with editText.
		addButton(line, buttonText, new ButtonClickForwarder(this, listener, editText));
		parent.addView(line);
		return editText;
	}

	/** 复选框 */
	public CheckBox addCheckBox(ViewGroup parent, CharSequence text, T_CheckBoxOnChangeListener listener)
	{
		CheckBox checkBox = new CheckBox(aContext);
		checkBox.setText(text);
		checkBox.setOnCheckedChangeListener(new CheckBoxChangeListener(this, listener));
		parent.addView(checkBox);
		return checkBox;
	}

	// 滑块, 在标题 "•标题：数值" 之下
	private SeekBar seekBar(ViewGroup parent, int max, int progress)
	{
		SeekBar seekBar = new SeekBar(aContext);
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		parent.addView(seekBar);
		return seekBar;
	}

	/** 整数滑块 */
	public SeekBar addSeekBarInt(ViewGroup parent, CharSequence text, int max, int progress, T_SeekBarIntOnChangeListener listener)
	{
		TextView title = text(parent, "\u2022" + text + "：" + progress, 0xFF808080);
		SeekBar seekBar = seekBar(parent, max, progress);
		seekBar.setOnSeekBarChangeListener(new IntSeekBarListener(this, text, title, listener));
		return seekBar;
	}

	/** 小数滑块, 一位小数 (进度为数值 * 10) */
	public SeekBar addSeekBarFloat(ViewGroup parent, CharSequence text, float max, float progress, T_SeekBarFloatOnChangeListener listener)
	{
		// Progress is stored in tenths: progress 2.34 gives p 23 and the title 2.3, and max 5.0
		// gives 50 steps.
		int p = Math.round(progress * 10);
		// Dividing by 10.0f keeps the decimal; p / 10 would drop it.
		TextView title = text(parent, "\u2022" + text + "：" + p / 10.0f, 0xFF808080);
		SeekBar seekBar = seekBar(parent, Math.round(max * 10), p);
		seekBar.setOnSeekBarChangeListener(new FloatSeekBarListener(this, text, title, listener));
		return seekBar;
	}

	/** 网页, 链接在本控件内打开 */
	public WebView addWebView(ViewGroup parent, String url)
	{
		WebView webView = new WebView(aContext);
		webView.setWebViewClient(new UrlLoadWebViewClientOne(this));
		webView.loadUrl(url);
		parent.addView(webView);
		return webView;
	}

	/**
	 * 显示悬浮菜单: 顶部线条, 标题, 滚动列表, 左下角隐藏与右下角退出
	 */
	public void showMenu()
	{
		// Declared final because the exit handler removes root from this same manager.
		final WindowManager windowManager = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);
		final LinearLayout root = new LinearLayout(aContext);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable back = new GradientDrawable();
		// Colours are read as int, widths and radii as dp floats converted with dp, and alpha as a
		// float.
		back.setColor((int) read(colors, "根布局背景颜色"));
		back.setStroke(dp((float) read(floats, "根布局描边宽度")), (int) read(colors, "根布局描边颜色"));
		back.setCornerRadius(dp((float) read(floats, "根布局圆角半径")));
		root.setBackground(back);
		root.setAlpha((float) read(floats, "菜单透明度"));

		View line = new View(aContext);
		GradientDrawable lineBack = new GradientDrawable();
		lineBack.setColor((int) read(colors, "菜单顶部线条颜色"));
		lineBack.setCornerRadius(dp((float) read(floats, "菜单顶部线条圆角半径")));
		line.setBackground(lineBack);
		// A full-width strip 3 dp high above the title.
		root.addView(line, LayoutParams.MATCH_PARENT, dp(3));

		// 标题栏, 隐藏后点击标题展开
		LinearLayout title = new LinearLayout(aContext);
		text(title, "AlGui ", (int) read(colors, "菜单主标题文本颜色"));
		text(title, "悬浮菜单", (int) read(colors, "菜单副标题文本颜色"));
		root.addView(title);

		final LinearLayout body = new LinearLayout(aContext);
		body.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(aContext);
		scroll.setBackgroundColor((int) read(colors, "菜单滚动列表背景颜色"));
		// The scroll area's size is the saved width and height in dp.
		body.addView(scroll, dp((float) read(floats, "菜单滚动列表宽度")), dp((float) read(floats, "菜单滚动列表高度")));
		LinearLayout bottom = new LinearLayout(aContext);
		TextView hide = text(bottom, "隐藏", (int) read(colors, "菜单左下角按钮文本颜色"));
		// Weight 1 lets the hide text fill the row and pushes exit to the right edge.
		hide.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView exit = text(bottom, "退出", (int) read(colors, "菜单右下角按钮文本颜色"));
		body.addView(bottom);
		// body holds the scroll area and the bottom row, so hiding it leaves only the top strip
		// and the title.
		root.addView(body);

		title.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping the title brings the hidden body back; it changes nothing visible
					// while the body is shown.
					body.setVisibility(View.VISIBLE);
				}
			});
		hide.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ask("悬浮窗隐藏弹窗不再提示", "隐藏菜单？", new Runnable()
						{
							@Override
							public void run()
							{
								body.setVisibility(View.GONE);
							}
						});
				}
			});
		exit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ask("悬浮窗退出弹窗不再提示", "退出菜单？", new Runnable()
						{
							@Override
							public void run()
							{
								// Removes the whole window; showing it again needs a new showMenu
								// call, which builds fresh views.
								windowManager.removeView(root);
							}
						});
				}
			});

		// TYPE_APPLICATION_OVERLAY needs Android O or later and the permission to draw over other
		// apps.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
			LayoutParams.TYPE_APPLICATION_OVERLAY, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Top-start gravity places the window at the screen's top-left corner.
		params.gravity = Gravity.TOP | Gravity.START;
		windowManager.addView(root, params);
	}

	/**
	 * 先弹窗询问再执行; 勾选"不再提示"并确定后保存到 flag 的键名, 以后直接执行
	 */
	private void ask(final String flag, String message, final Runnable action)
	{
		// A saved true, or a default of true, skips the dialog and runs action at once.
		if ((boolean) read(flags, flag))
		{
			action.run();
			return;
		}
		final CheckBox never = new CheckBox(aContext);
		never.setText("不再提示");
		AlertDialog dialog = new AlertDialog.Builder(aContext)
			.setMessage(message)
			.setView(never)
			.setNegativeButton("取消", null)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						// The choice is saved only when the box is ticked and OK is pressed;
						// cancel saves nothing and skips action.
						if (never.isChecked())
							sp.edit().putBoolean((String) flags.get(flag + "键名"), true).apply();
						action.run();
					}
				})
			.create();
		// The dialog gets the overlay window type so it can appear above other apps, and this must
		// be set before show.
		dialog.getWindow().setType(LayoutParams.TYPE_APPLICATION_OVERLAY);
		dialog.show();
	}
}
