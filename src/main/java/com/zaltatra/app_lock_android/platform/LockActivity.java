/*
 * Shows a full-screen lock screen built in code. The "kind" extra picks an Arabic title and
 * message, laid out right to left under a lock symbol, with one button whose OpenAppListener
 * handles the tap. Back sends the user to the home screen. On Android 13 and later, a BackCallback
 * is also registered with the back-invoked dispatcher.
 */
package com.zaltatra.app_lock_android.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Pair;
import unnamed.OpenAppListener;
import unnamed.BackInvokeCompat;
import unnamed.BackCallback;

public final class LockActivity extends Activity {
    public static final int defaultValue = 0;

    @Override // android.app.Activity
    public final void onBackPressed() {
        // Back goes to the home screen, not the app underneath.
        startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // finish() removes the lock screen once home is launched.
        finish();
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        Pair pair;
        super.onCreate(bundle);

        // A missing extra counts as "locked". Any unknown kind also falls to the default text,
        // which tells the user to finish the lesson and pass the quiz in Edu Tawjihi to unlock.
        String stringExtra = getIntent().getStringExtra("kind");
        if (stringExtra == null) {
            stringExtra = "locked";
        }
        switch (stringExtra) {
            // Bedtime says the device stays locked until the bedtime set by the parent ends. Limit
            // says today's allowed time for this app is used up. pick_profile says the TV is
            // locked until a profile is chosen and its code entered.
            case "bedtime":
                pair = new Pair("وقت النوم", "الجهاز مقفل حتى انتهاء وقت النوم الذي حدده ولي الأمر.");
                break;
            case "limit":
                pair = new Pair("انتهى الوقت المسموح", "استخدمت كل الوقت المسموح لهذا التطبيق اليوم.");
                break;
            case "pick_profile":
                pair = new Pair("التلفاز مقفل", "اختر ملفك في تطبيق Edu Tawjihi وأدخل رمزك لاستخدام التلفاز.");
                break;
            default:
                pair = new Pair("الجهاز مقفل", "أكمل الدرس واجتز الاختبار في تطبيق Edu Tawjihi لفتح الجهاز.");
                break;
        }

        // The Pair holds the title first and the message second.
        String str = (String) pair.first;
        String str2 = (String) pair.second;

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.parseColor("#0F172A"));
        // setPadding takes raw pixels, while setTextSize values below are in scaled sp.
        linearLayout.setPadding(64, 64, 64, 64);
        // Right-to-left direction, so the Arabic text and views read from the right.
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        TextView textView = new TextView(this);
        textView.setText("🔒");
        textView.setTextSize(56.0f);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);

        TextView textView2 = new TextView(this);
        textView2.setText(str);
        textView2.setTextSize(26.0f);
        textView2.setTextColor(Color.WHITE);
        textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);
        textView2.setGravity(Gravity.CENTER);
        textView2.setPadding(0, 32, 0, 16);
        linearLayout.addView(textView2);

        TextView textView3 = new TextView(this);
        textView3.setText(str2);
        textView3.setTextSize(17.0f);
        textView3.setTextColor(Color.parseColor("#CBD5E1"));
        textView3.setGravity(Gravity.CENTER);
        textView3.setPadding(0, 0, 0, 48);
        linearLayout.addView(textView3);

        Button button = new Button(this);
        button.setText("افتح Edu Tawjihi");
        button.setTextSize(18.0f);
        button.setOnClickListener(new OpenAppListener(this));
        linearLayout.addView(button);

        setContentView(linearLayout);

        // OnBackInvokedDispatcher exists only from API 33, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackInvokeCompat.registerCallback(getOnBackInvokedDispatcher(), new BackCallback(this, 1));
        }
    }
}
