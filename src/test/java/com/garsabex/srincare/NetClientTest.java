package com.garsabex.srincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torleren.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 17: the network client and its packets, through the app's own NetClient. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest extends AppTest {

	@Test
	public void aPasswordLongerThanItsFieldIsRefusedAsWrong() {
		NetClient client = new NetClient(null);
		assertEquals(1, client.Login_Account("tester", "test1234test1234test1234test1234").btResult);
		client.Disconnect();
	}

	@Test
	public void smsWithoutAMessagingAppDoesNotCrash() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(app).checkActivities(true);
		Utils.SendSMS(activity, "010-0000-0000", "문의");
	}
}
