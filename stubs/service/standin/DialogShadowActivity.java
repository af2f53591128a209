package standin;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Part of the host: Robolectric's showDialog(int, Bundle) asks only onCreateDialog(int), while the
 * platform asks onCreateDialog(int, Bundle), which the app's screens override. This shows managed
 * dialogs as the platform does: created once per id, prepared each time they are shown.
 */
@Implements(Activity.class)
public class DialogShadowActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		ReflectionHelpers.setField(ShadowActivity.class, this, "lastShownDialogId", id);
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog", from(int.class, id), from(Bundle.class, args));
			if (dialog == null) return false;
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", from(int.class, id), from(Dialog.class, dialog), from(Bundle.class, args));
		dialog.show();
		return true;
	}
}
