// Stand-in for an AndroidSVG CSS rule (R8 name c_2): an item ordered by the key a.b.
package com.caverock.androidsvg

class c_2(@JvmField val a: Key) {
    /** What a rule is ordered by. */
    class Key(@JvmField val b: Int)
}
