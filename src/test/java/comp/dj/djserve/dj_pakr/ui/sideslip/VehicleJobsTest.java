/*
 * Drives the member vehicle screens from the drawer. VehicleActivity lists the vehicles, and
 * BindVehicleActivity holds a ViewPager of VehicleFragment pages, one at position 0 and one at 1,
 * each with its own plate boxes and KeyboardView. typePlate types by sending touch events at each
 * key's centre, and page finds a fragment by the tag FragmentPagerAdapter gives it, so lookups
 * still work after recreation. The tests cover listing, binding, selecting and deleting, plate
 * validation, back closing the keyboard, and saving from a recreated page. next, tap and
 * returnResult are public so ProfileJobsTest reuses them.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.ItemBean;
import comp.dj.djserve.dj_pakr.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** J16: the member's vehicle, from the drawer: list, bind a plate on the plate keyboard, select, delete. */
public class VehicleJobsTest extends JobTestBase {

    /** Builds the screen the activity started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is asserted before building, so a wrong navigation fails here with both class
        // names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent, so extras such as the operation reach it
        // unchanged.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks like a user, one tap at a time: ButterKnife ignores a click until the previous one's re-enable has run. */
    public static void tap(View view) {
        view.performClick();
        // Idling runs the posted re-enable, so a second tap straight after is handled and not
        // ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        // The child must be finishing, or no result was set.
        assertTrue(child.isFinishing());
        // The child's own intent is passed back, so Robolectric matches it to the parent's
        // startActivityForResult call and its request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static Fragment page(BindVehicleActivity bind, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The lookup
        // gives null for a page that has not been created.
        return bind.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.bv_viewpager + ":" + position);
    }

    /** Taps the first plate box, then each character's key on the page's own keyboard. */
    static void typePlate(Fragment page, String plate) {
        // Tapping the first box opens the keyboard and starts input at box 0, so typing again
        // overwrites the plate from the start.
        tap(((ViewGroup) page.getView().findViewById(R.id.license_plate_edit_linearLayout)).getChildAt(0));
        KeyboardView keyboard = page.getView().findViewById(R.id.my_keyboardView);
        for (char c : plate.toCharArray()) {
            // The 50 ms pause lets the previous key press be handled before the next one arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                // The key whose first code equals the character is chosen, and a character with no
                // key is skipped without a sound.
                if (key.codes[0] == c) {
                    // Key positions exclude the view's padding, so the padding is added back. For
                    // example, a key at x = 100 with width 60 and a left padding of 8 is touched
                    // at x = 138.
                    float x = key.x + key.width / 2f + keyboard.getPaddingLeft();
                    float y = key.y + key.height / 2f + keyboard.getPaddingTop();
                    long now = SystemClock.uptimeMillis();
                    keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    // Up comes 20 ms after down at the same point, which the view reads as one tap
                    // on that key.
                    keyboard.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
                    break;
                }
            }
        }
    }

    static View row(RecyclerView list, int position, int id) {
        // The holder is null unless that position is laid out, so callers first wait for the child
        // count.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listAddSelectDeleteFromTheDrawer() throws Exception {
        signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.my_vehicle));
        final VehicleActivity vehicles = next(main, VehicleActivity.class);
        // A new user has no vehicles, so the empty view is shown.
        waitUntil("empty list", () -> vehicles.findViewById(R.id.ll_vehicle_info_empty).getVisibility() == View.VISIBLE);

        tap(vehicles.findViewById(R.id.rl_add_vehicle));
        final BindVehicleActivity bind = next(vehicles, BindVehicleActivity.class);
        // Page 0 is the one for fuel cars, as the list header checks below.
        typePlate(page(bind, 0), "浙A12345");
        tap(page(bind, 0).getView().findViewById(R.id.btn_commit));
        waitUntil("plate saved", bind::isFinishing);
        returnResult(vehicles, bind);

        final RecyclerView list = vehicles.findViewById(R.id.rv_vehicle_info);
        // The two items are the type header at 0 and the new plate at 1, and both must be laid out
        // before rows are read.
        waitUntil("vehicle listed", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("燃油车", ((TextView) row(list, 0, R.id.vehicle_type_title)).getText().toString());
        assertEquals("当前车牌：", ((TextView) row(list, 1, R.id.current)).getText().toString());
        // The plate is shown with a dot after its first two characters.
        assertEquals("浙A·12345", ((TextView) row(list, 1, R.id.item_vehicle_context)).getText().toString());

        tap(row(list, 1, R.id.item_vehicle_gouxuan));
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertTrue(adapter.getData().get(0) instanceof ItemBean);
        // Tapping the tick marks the item's selected field as true, which is read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(adapter.getData().get(1), "selected"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        tap(row(list, 1, R.id.delete_item));
        // Deleting the only vehicle hides the list and shows the empty view again.
        waitUntil("vehicle deleted", () -> !list.isShown() && vehicles.findViewById(R.id.ll_vehicle_info_empty).isShown());
    }

    @Test
    public void plateMustFillEveryBoxAndStartWithProvinceAndLetter() throws Exception {
        signUp();
        final BindVehicleActivity bind = Robolectric.buildActivity(BindVehicleActivity.class,
                new Intent().putExtra("Operation", VehicleActivity.OPERATION_ADD)).setup().get();
        // Choosing new energy switches to page 1, which has its own boxes and keyboard.
        tap(bind.findViewById(R.id.rb_new_energy_vehicle));
        Fragment energy = page(bind, 1);
        View commit = energy.getView().findViewById(R.id.btn_commit);
        // "浙AD1234" leaves a box empty, and "浙1D12345" has a digit in place of a letter. Each one
        // gets a rejection toast and no save.
        typePlate(energy, "浙AD1234");
        tap(commit);
        typePlate(energy, "浙1D12345");
        tap(commit);
        // Each rejection shows one toast, and both show the same text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());

        // A full plate with a province and then a letter passes and saves.
        typePlate(energy, "浙AD12345");
        tap(commit);
        waitUntil("plate saved", bind::isFinishing);
        final RecyclerView list = Robolectric.buildActivity(VehicleActivity.class).setup().get().findViewById(R.id.rv_vehicle_info);
        waitUntil("vehicle listed", () -> list.getChildCount() == 2);
        assertEquals("新能源车", ((TextView) row(list, 0, R.id.vehicle_type_title)).getText().toString());
        // The new energy vehicle is listed under its own header and shows its extra icon.
        assertEquals(View.VISIBLE, row(list, 1, R.id.item_vehicle_xinnengy).getVisibility());
    }

    @Test
    public void backFirstClosesTheKeyboardAndARecreatedPageStillSaves() throws Exception {
        signUp();
        ActivityController<BindVehicleActivity> controller = Robolectric.buildActivity(BindVehicleActivity.class,
                new Intent().putExtra("Operation", VehicleActivity.OPERATION_ADD)).setup();
        typePlate(page(controller.get(), 0), "浙A1");
        controller.get().onBackPressed();
        // Back while the keyboard is shown only hides the keyboard and does not finish.
        assertFalse(controller.get().isFinishing());
        assertFalse(((VehicleFragment) page(controller.get(), 0)).isKeyboardShown());

        // After recreation, the page is found again by its tag, and typing and saving still work.
        final BindVehicleActivity bind = controller.recreate().get();
        typePlate(page(bind, 0), "浙A12345");
        bind.onBackPressed();
        assertFalse(((VehicleFragment) page(bind, 0)).isKeyboardShown());
        tap(page(bind, 0).getView().findViewById(R.id.btn_commit));
        waitUntil("plate saved", bind::isFinishing);
        // On saving, the screen sets REQUEST_VEHICLE as its result code.
        assertEquals(VehicleActivity.REQUEST_VEHICLE, shadowOf(bind).getResultCode());
    }
}
