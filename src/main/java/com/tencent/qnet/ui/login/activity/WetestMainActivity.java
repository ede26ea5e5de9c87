/*
 * Shows the signed-in user's stored details and avatar, and offers a logout button. showUserInfo
 * reads uid, nick, face, login type and projs from the application settings, plus the login cookie
 * from LoginManager, and writes them as text. It then loads the avatar on a background thread and
 * sets it on the UI thread. Logout calls LoginManager.logOut and then replaces this screen with a
 * new LoginActivity.
 */
package com.tencent.qnet.ui.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.ui.login.LoginActivity;
import com.tencent.qnet.ui.login.manager.LoginManager;

public class WetestMainActivity extends AppCompatActivity {
    private TextView text;
    private Button loginOut;
    private ImageView userPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wetest_main);

        text = (TextView) findViewById(R.id.text);
        loginOut = (Button) findViewById(R.id.logout);
        userPic = (ImageView) findViewById(R.id.user_pic);

        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out before starting LoginActivity, so the login screen opens without the
                // stored login.
                LoginManager.logOut(WetestMainActivity.this);

                Intent intent = new Intent();
                intent.setClass(WetestMainActivity.this, LoginActivity.class);
                WetestMainActivity.this.startActivity(intent);
                WetestMainActivity.this.finish();
            }
        });

        showUserInfo();
    }

    public void showUserInfo() {

        QnetApplication app = (QnetApplication) QnetApplication.getContext();
        String uid = app.getmSetting().getString("uid", "");
        String nick = app.getmSetting().getString("nick", "");
        String face = app.getmSetting().getString("face", "");
        // LoginType defaults to 0 when it is missing; 0 shows as "QQ" below, because only 2002
        // shows as "RTX".
        int loginType = app.getmSetting().getInt("LoginType", 0);
        String projs = app.getmSetting().getString("projs", "");

        // The login cookie from LoginManager appears in the text under the session-id label.
        String cookie = LoginManager.getLoginCookie();

        // 2002 is the OA (RTX) login type
        String textStr = "uid=" + uid +
                "\n" + "nick=" + nick +
                "\n" + "type=" + (loginType == 2002 ? "RTX" : "QQ") +
                "\n" + "face=" + face +
                "\n" + "projs=" + projs +
                "\n" + "seesionId=" + cookie;
        text.setText(textStr);

        // The avatar is downloaded and rounded off the UI thread, then shown on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;

                if (!face.equals("")) {
                    bitmap = LoginManager.getBitMapByUrl(face);
                }

                Bitmap round_bitmap = null;
                if (bitmap != null) {
                    // Both branches round the image with a radius of 90, so the downloaded and
                    // default pictures match in shape.
                    round_bitmap = LoginManager.getRoundedCornerBitmap(bitmap, 90f);
                } else {
                    // Used when there is no face address or the download returns null, so a
                    // picture is always attempted.
                    Bitmap imgbgmap = BitmapFactory.decodeResource(QnetApplication.getContext().getResources(), R.drawable.head_default1);
                    round_bitmap = LoginManager.getRoundedCornerBitmap(imgbgmap, 90f);
                }

                // The view is updated only when a rounded bitmap came back; otherwise it keeps
                // whatever image it already had.
                if (round_bitmap != null) {
                    // A separate final local is needed because round_bitmap is reassigned, and the
                    // inner Runnable can capture only effectively final locals.
                    final Bitmap shown = round_bitmap;
                    // Views may only be changed on the UI thread, so the finished bitmap is handed
                    // back through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userPic.setImageBitmap(shown);
                        }
                    });
                }
            }
        }).start();
    }
}
