/*
 * Robolectric tests that run the drawing and list helpers on Android graphics classes. A single
 * 100x48 bitmap canvas serves every drawing call, and its height matches the MeasuredBox height of
 * 48 used in those tests. Drawables are ShapeDrawables with set intrinsic sizes, so the expected
 * bounds can be worked out from those sizes. The ElementList tests build elements from integer
 * keys and check how keys order the list, how values are spread into it and how entries are found
 * by class.
 */
package islands

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.View.MeasureSpec
import accessibility.CollectionInfoHolder
import badge.LabelDrawable
import com.caverock.androidsvg.c_2
import drawable.compat.DrawableUtils
import handlers.TypeHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import registry.HandlerEntry
import view.ElementList
import view.MeasuredBox

/** view (MeasuredBox, ElementList), drawable/compat and accessibility. */
@RunWith(RobolectricTestRunner::class)
class ViewHelpersTest {
    private val canvas = Canvas(Bitmap.createBitmap(100, 48, Bitmap.Config.ARGB_8888))

    /**
     * Setting the intrinsic size gives the helpers under test a known width and height to centre
     * and scale.
     */
    private fun sized(width: Int, height: Int) = ShapeDrawable().apply { intrinsicWidth = width; intrinsicHeight = height }

    private fun rule(key: Int) = c_2(c_2.Key(key))

    @Test
    fun measureTakesTheSizeByMode() {
        val box = MeasuredBox(5, 5)
        // In EXACTLY mode the spec size, 40, becomes both width and height, and the 5 and 5 given
        // to the constructor no longer count.
        box.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY))
        assertEquals(40 to 40, box.width to box.height)
        box.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.AT_MOST))
        // In AT_MOST mode the width falls to 0 and the height takes the spec size of 30.
        assertEquals(0 to 30, box.width to box.height)
        box.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.UNSPECIFIED))
        // In UNSPECIFIED mode the spec size of 30 is ignored: the width is 0 and the height is
        // 0x8000.
        assertEquals(0 to 0x8000, box.width to box.height)
    }

    @Test
    fun drawablesAreCentredOnHalfTheHeight() {
        val box = MeasuredBox(0, 48)
        val icon = sized(10, 21)
        box.drawCentered(canvas, icon, 50)
        // Worked example: half of 48 is 24 and half of 21 rounds down to 10, so top = 14 and
        // bottom = 34. Horizontally the icon spans 50 minus 5 to 50 plus 5. The drawn height is
        // 20, one pixel short of 21.
        assertEquals(Rect(45, 14, 55, 34), icon.bounds)
        box.drawInBounds(canvas, icon, 2, 90)
        // drawInBounds uses the given left and right of 2 and 90 but keeps the same vertical
        // centring.
        assertEquals(Rect(2, 14, 90, 34), icon.bounds)
    }

    @Test
    fun countBadgeGetsTheCountAndItsTextOrigin() {
        val badge = LabelDrawable()
        MeasuredBox(0, 48).drawWithLabel(canvas, 50, null, 12, badge)
        val label = badge.label
        assertEquals("12", label.text)
        // The text origin is half the measured width of 12 across and half the label height down.
        assertEquals(label.paint.measureText("12") / 2f, label.textX)
        assertEquals(label.bounds.height() / 2f, label.textY)
    }

    @Test
    fun insertSortedPutsEqualKeysAfterTheGivenOnes() {
        val list = ElementList(0)
        val rules = listOf(3, 1, 3, 2).map(::rule)
        rules.forEach(list::insertSorted)
        // Keys 3, 1, 3, 2 end up ordered 1, 2, 3, 3. The two 3s keep the order they were inserted
        // in.
        assertEquals(listOf(rules[1], rules[3], rules[0], rules[2]), list.items)
        val merged = ElementList(1)
        val two = rule(2)
        merged.insertSorted(two)
        merged.addAllFrom(list)
        // In merged, key 1 goes before two, and key 2 from list goes after the existing two, so an
        // equal key lands behind the elements already in place.
        assertEquals(listOf(rules[1], two, rules[3], rules[0], rules[2]), merged.items)
    }

    @Test
    fun addSpreadAddsEveryElement() {
        val list = ElementList(1)
        list.addSpread(arrayOf(1, 2))
        list.addSpread(listOf(3))
        list.addSpread(sequenceOf(4).asIterable())
        list.addSpread(listOf(5).iterator())
        list.addSpread(null)
        // Arrays, lists, iterables and iterators are all flattened into single elements, and null
        // adds nothing.
        assertEquals(listOf<Any?>(1, 2, 3, 4, 5), list.items)
        // A String is not spread and is not added as a value; it throws instead.
        assertThrows(UnsupportedOperationException::class.java) { list.addSpread("x") }
    }

    @Test
    fun findByClassTakesTheFirstAssignableEntry() {
        val numbers = object : TypeHandler {}
        val list = ElementList(1)
        list.addSpread(listOf(HandlerEntry(Number::class.java, numbers), HandlerEntry(Integer::class.java, object : TypeHandler {})))
        // An Integer query matches the Number entry because Integer is assignable to Number. That
        // entry comes first, so its handler wins over the exact Integer entry.
        assertSame(numbers, list.findByClass(Integer::class.java))
        assertNull(list.findByClass(String::class.java))
    }

    @Test
    fun layerDrawablesFitsTheTopLayerInsideTheBottomOne() {
        val bottom = sized(100, 50)
        // With no top drawable the bottom one is returned as the same instance, not wrapped.
        assertSame(bottom, DrawableUtils.layerDrawables(bottom, null, -1, -1))
        val tall = DrawableUtils.layerDrawables(bottom, sized(200, 200), -1, -1) as LayerDrawable
        // A 200x200 top on a 100x50 bottom is scaled to fit the height: 50x50, centred.
        assertEquals(listOf(50, 50, Gravity.CENTER), listOf(tall.getLayerWidth(1), tall.getLayerHeight(1), tall.getLayerGravity(1)))
        val wide = DrawableUtils.layerDrawables(bottom, sized(400, 100), -1, -1) as LayerDrawable
        // A 400x100 top keeps its 4:1 ratio and fits the width: 100 wide and 100/4 = 25 high.
        assertEquals(100 to 25, wide.getLayerWidth(1) to wide.getLayerHeight(1))
    }

    @Test
    fun tintDrawableSetsTheListAndModeOnlyWithAColourList() {
        val tints = mutableListOf<Any?>()
        val icon = object : ColorDrawable() {
            override fun setTintList(tint: ColorStateList?) {
                tints += tint
            }

            override fun setTintMode(tintMode: PorterDuff.Mode?) {
                tints += tintMode
            }
        }
        // With a null colour list, neither setter runs, since tints stays empty until the next
        // call.
        DrawableUtils.tintDrawable(icon, null, PorterDuff.Mode.SRC_IN)
        val red = ColorStateList.valueOf(Color.RED)
        assertSame(icon, DrawableUtils.tintDrawable(icon, red, PorterDuff.Mode.SRC_IN))
        // The list is set before the mode, and the same drawable is returned.
        assertEquals(listOf(red, PorterDuff.Mode.SRC_IN), tints)
    }

    @Test
    fun collectionInfoLookupsOfAPlatformInfoGiveNull() {
        // Both a holder from obtainCollectionInfo and a default one answer null for rowCount.
        assertNull(CollectionInfoHolder.obtainCollectionInfo(2, 1, 0).get("rowCount"))
        assertNull(CollectionInfoHolder().get("rowCount"))
    }

    @Test
    fun withCheckedStateAddsStateCheckedOnce() {
        val checked = android.R.attr.state_checked
        val given = intArrayOf(1, checked)
        // An array that already holds state_checked is returned unchanged as the same instance.
        assertSame(given, DrawableUtils.withCheckedState(given))
        // The first 0 slot is replaced with state_checked, and the size stays the same.
        assertArrayEquals(intArrayOf(1, checked, 0), DrawableUtils.withCheckedState(intArrayOf(1, 0, 0)))
        // With no 0 slot, state_checked is appended, so the array grows by one.
        assertArrayEquals(intArrayOf(1, 2, checked), DrawableUtils.withCheckedState(intArrayOf(1, 2)))
    }

    @Test
    fun colourStateListOfColourDrawables() {
        assertEquals(Color.RED, DrawableUtils.getColorStateList(ColorDrawable(Color.RED)).defaultColor)
        val blue = ColorStateListDrawable(ColorStateList.valueOf(Color.BLUE))
        assertEquals(Color.BLUE, DrawableUtils.getColorStateList(blue).defaultColor)
        // A drawable that is neither colour type yields null.
        assertNull(DrawableUtils.getColorStateList(sized(1, 1)))
    }
}
