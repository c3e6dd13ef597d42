/*
 * Implements v_2's callback c, which reacts to a u_2 source, with the behaviour fixed by which
 * constructor built it. Type 0 removes the source from a list held in its owner under the key
 * controller.c, then calls z(this) on the source. Types 1 and 2 call z(this) on their A_2 owner,
 * and type 2 first clears the payload's c.
 */
package ui.animators

import C0.A_2
import C0.u_2
import C0.v_2
import C0.x_2

import com.yandex.div.core.view2.Div2View
import com.yandex.div2.d7

import java.util.ArrayList

class DetachCallback : v_2 {

    val type: Int
    val owner: Any
    val payload: Any

    constructor(payload: x_2, owner: w.e_2): super() {
        type = 0
        this.payload = payload
        this.owner = owner
    }

    constructor(owner: A_2, divContext: com.yandex.div.core.h_2, view: Div2View, data: d7): super() {
        type = 1
        this.owner = owner
        payload = data
    }

    constructor(owner: A_2, payload: com.yandex.div.core.view2.animations.e_2): super() {
        type = 2
        this.owner = owner
        this.payload = payload
    }

    override fun c(source: u_2) {
        when(type) {

            0 -> {
                val controller = payload as x_2
                // A missing key makes the non-null cast throw. remove drops only the first
                // occurrence, so a source added twice stays once.
                val items = (owner as w.e_2)[controller.c] as ArrayList<Any?>
                items.remove(source)
                source.z(this)
            }

            1 -> {
                (owner as A_2).z(this)
            }

            else -> {
                val controller = payload as com.yandex.div.core.view2.animations.e_2
                controller.c.clear()
                (owner as A_2).z(this)
            }
        }
    }
}
