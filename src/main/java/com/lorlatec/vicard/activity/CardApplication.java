package com.lorlatec.vicard.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.a.a.a.a.b.b;
import com.a.a.b.a.g;
import com.a.a.b.b.a;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.e;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalbelia.vicard.activity.R;

public class CardApplication extends Application {
    /**
     * Builds the display options and the global configuration once, then installs them. 2 * 1024 *
     * 1024 is 2,097,152 bytes, and 50 * 1024 * 1024 is 52,428,800.
     */
    public static void initImageLoader(Context context) {
        c_2 options1 = new c_2.a()
                .a(R.drawable.ic_picture_loading).b(R.drawable.ic_picture_loadfailed)
                .b(true).c(true).a(true).d(false).a(Bitmap.Config.RGB_565).a();
        e_2 config = new e_2.a(context)
                .a(400, 400).a(400, 400, null).a(5)
                .b(5).a(g.LIFO)
                .a()
                .a(new com.a.a.a.b.a.b(2 * 1024 * 1024))
                .c(2 * 1024 * 1024).d(13)
                .a(new com.a.a.a.a.a.b(e.a(context,true)))
                .e(50 * 1024 * 1024)
                .f(100).a(new b())
                .a(new com.a.a.b.d.a(context))
                .a(new a(false))
                .a(c_2.t()).a(options1).b();
        d_2.a().a(config);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onCreate() {
        super.onCreate();
        // Static setup runs once per process, before any activity can ask for images.
        initImageLoader(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
