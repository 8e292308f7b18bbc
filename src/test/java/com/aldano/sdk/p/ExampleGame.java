package com.aldano.sdk.p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.aldano.sdk.AldaNoGameSDK;
import com.aldano.sdk.model.PayParams;
import com.aldano.sdk.model.UserExtraData;
import com.aldano.sdk.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The start: a short example that plays the game's part under Robolectric, against the SDK server
 * stand-in from stubs/, which it starts first and stops afterwards. Not part of the test suite:
 * mvn -B -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * The game's Activity: hands itself, the SDK params and a listener that prints every result to
     * the SDK, then starts the channel.
     */
    public static class GameActivity extends Activity {
        public final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle params = new Bundle();
            params.putString("YYBSDK_QQ_APP_ID", "1101000001");
            params.putString("SERVER_URL", getIntent().getStringExtra("SERVER_URL"));
            AldaNoGameSDK.getInstance().init(this, params, new AldaNoGameSDK.IResultListener() {
                @Override
                public void onResult(int code, String msg) {
                    System.out.println("game got " + code + " " + msg);
                    results.add(code + " " + msg);
                }
            });
            YYBDefaultSDK.getInstance().initSDK();
        }
    }

    static GameActivity startGame(String serverUrl) {
        Intent intent = new Intent().putExtra("SERVER_URL", serverUrl);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /** Runs the main looper, where the SDK's server answers arrive, until done or 10 s have passed. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
    }

    static void tapLogin(int buttonId) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void play() throws Exception {
        SdkServer server = new SdkServer(0, 60, 100);
        try {
            final GameActivity game = startGame(server.url());
            YYBDefaultSDK sdk = YYBDefaultSDK.getInstance();
            sdk.login(false);
            tapLogin(R.id.yyb_qqlogin);
            waitUntil(() -> game.results.size() >= 2);
            sdk.checkOrderStatus();
            sdk.submitExtraData(new UserExtraData("enterServer", "1", "一区", "12", "勇者", "3500"));
            sdk.pay(new PayParams("EXAMPLE-1", 200));
            waitUntil(() -> game.results.size() >= 3);
            sdk.logout();
            sdk.exit();
        } finally {
            server.stop();
        }
    }
}
