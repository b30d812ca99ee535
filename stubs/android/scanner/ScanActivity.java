// Stand-in for a QR-code scanner (a camera device): it "sees" the code a run holds up with show(text) and returns its text as "result".
package scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanActivity extends Activity {
	private static String shown;

	/** Holds a code in front of the camera: the next scan reads this text (null: nothing to read). */
	public static void show(String text) {
		shown = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shown != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", shown));
		}
		finish();
	}
}
