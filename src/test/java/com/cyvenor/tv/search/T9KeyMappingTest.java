/*
 * Tests T9Layer, the popup of up to five keys (a to e) that opens for a T9 key. The keys helper
 * reads the five keys in the order a, b, c, d, e, writing a visible key's text and "-" for a
 * hidden one. The tests cover the texts for two key positions and how the layer measures and
 * places its keys. They also check where DPAD_RIGHT moves focus inside an open layer.
 */
package com.cyvenor.tv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.search.view.input.T9Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The T9 layer spreads a key's digit and letters over its keys: four for 2ABC, five for 7PQRS. */
@RunWith(RobolectricTestRunner.class)
public class T9KeyMappingTest {

    /**
     * Builds a five-character summary, one character per key. "2ABC-" means a to d show 2, A, B, C
     * and e is hidden.
     */
    private String keys(T9Layer layer) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.t9_layer_a, R.id.t9_layer_b, R.id.t9_layer_c, R.id.t9_layer_d, R.id.t9_layer_e}) {
            TextView key = (TextView) layer.findViewById(id);
            sb.append(key.getVisibility() == View.VISIBLE ? key.getText() : "-");
        }
        return sb.toString();
    }

    @Test
    public void eachKeyOpensItsLetters() {
        AppContext.init(RuntimeEnvironment.getApplication());
        T9Layer layer = new T9Layer(RuntimeEnvironment.getApplication());
        View anchor = new View(RuntimeEnvironment.getApplication());
        // showFor with 1 gives "2ABC-": four keys shown and e hidden. With 6 it gives "7PQRS", all
        // five shown. In both cases the digit shown is one more than the second argument.
        layer.showFor(anchor, 1);
        assertEquals("2ABC-", keys(layer));
        layer.showFor(anchor, 6);
        assertEquals("7PQRS", keys(layer));
    }

    /** Measured as T9KeyBoardLayout.positionLayer does (UNSPECIFIED), the layer is the whole cross. */
    @Test
    public void layerMeasuresTheWholeCross() {
        AppContext.init(RuntimeEnvironment.getApplication());
        T9Layer layer = new T9Layer(RuntimeEnvironment.getApplication());
        // With UNSPECIFIED in both directions the layer picks its own size, which is what this
        // test measures.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layer.measure(unspecified, unspecified);
        layer.layout(0, 0, layer.getMeasuredWidth(), layer.getMeasuredHeight());
        View c = layer.findViewById(R.id.t9_layer_c);
        // Dividing by key c's size turns pixels into key-sized cells, so "3x3" means three keys
        // wide and three tall. Each key's left and top are divided the same way: a 0,1 left; b 1,0
        // top; c 1,1 centre; d 2,1 right; e 1,2 bottom. Together they form a cross.
        StringBuilder cells = new StringBuilder(layer.getWidth() / c.getWidth() + "x" + layer.getHeight() / c.getHeight());
        for (int id : new int[]{R.id.t9_layer_a, R.id.t9_layer_b, R.id.t9_layer_c, R.id.t9_layer_d, R.id.t9_layer_e}) {
            View key = layer.findViewById(id);
            cells.append(' ').append(key.getLeft() / c.getWidth()).append(',').append(key.getTop() / c.getHeight());
        }
        assertEquals("3x3 0,1 1,0 1,1 2,1 1,2", cells.toString());
    }

    /** An arrow moves focus only inside the open layer: RIGHT from the top key reaches the right one. */
    @Test
    public void arrowKeysKeepFocusInsideTheLayer() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Outside touch mode, requestFocus can give focus to a view that is focusable but not
        // focusable in touch mode, and arrow keys move focus as on a TV.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.setupActivity(Activity.class);
        T9Layer layer = new T9Layer(activity);
        activity.setContentView(layer);
        // The layer is opened for position 8 and the looper idled so it is laid out before focus
        // is set.
        layer.showFor(new View(activity), 8);
        shadowOf(Looper.getMainLooper()).idle();
        // In the cross, b is the top key and d the right one. RIGHT from b must land on d, not
        // leave the layer.
        layer.findViewById(R.id.t9_layer_b).requestFocus();
        layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(layer.findViewById(R.id.t9_layer_d).isFocused());
    }
}
