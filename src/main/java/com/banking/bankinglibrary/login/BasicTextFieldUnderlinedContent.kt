/*
 * Composable slot body that emits one layout node, shifted -16 horizontally and 4 vertically, and
 * runs the wrapped content lambda inside it. invoke forwards straight to drawContent, which either
 * takes the skip path or builds the node. To build it, it computes a measure policy, key hash,
 * local map and materialized modifier, then creates or reuses the node between p1.F() and p1.t()
 * and hands those values to it through Updater before emitting content.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.e0_2
import androidx.compose.foundation.layout.g0_2
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.g_2
import androidx.compose.runtime.v_2
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.e_2
import androidx.compose.ui.j_2
import androidx.compose.ui.layout.d0_2
import androidx.compose.ui.node.ComposeUiNode
import h1.h_2

/**
 * Slot body that lays out the supplied content inside an offset layout node.
 */
internal class BasicTextFieldUnderlinedContent(
    private val content: (Composer, Int) -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        drawContent(p1, p2)
    }

    private fun drawContent(p1: Composer, p2: Int) {
        // Worked example: p2 = 6 gives 6 and 3 = 2, so p1.h() decides; if it is true, only p1.I()
        // runs and neither the node nor content is emitted. p2 = 3 gives 3, so the body always
        // runs.
        if ((p2 and 0x3) == 0x2 && p1.h()) {
            p1.I()
        }
        else {
            // This ComposerKt.U call and the ComposerKt.T call at the end sit behind the same
            // ComposerKt.M() check.
            if (ComposerKt.M()) {
                ComposerKt.U(
                    -1342834078,
                    p2,
                    -1,
                    "com.banking.bankinglibrary.login.BasicTextFieldUnderlined.<anonymous>.<anonymous> (LoginUiComponents.kt:347)"
                )
            }

            val modifier = OffsetKt.b(
                j_2.a,
                x = h_2.f(-16f),
                y = h_2.f(4f),
            )

            val measurePolicy: d0_2 = e0_2.b(
                Arrangement.a.e(),
                e_2.a.k(),
                p1,
                0,
            )

            val compositeKeyHash = g_2.a(p1, 0)
            val localMap: v_2 = p1.p()

            val materializedModifier: j_2 = ComposedModifierKt.e(
                p1,
                modifier
            )

            val uiNode: ComposeUiNode.Companion = ComposeUiNode.i
            val factory: () -> ComposeUiNode = uiNode.a()

            if (p1.i() == null) {
                g_2.c()
            }

            p1.F()

            // p1.e() picks between building a new node with factory and calling p1.q(); either way
            // the Updater calls below work on the same p1.
            if (p1.e()) {
                p1.C(
                    factory
                )
            }
            else {
                p1.q()
            }

            val updater: Composer = Updater.a(p1)

            Updater.c(
                updater,
                measurePolicy,
                uiNode.c()
            )

            Updater.c(
                updater,
                localMap,
                uiNode.e()
            )

            val setCompositeKeyHash: (ComposeUiNode, Int) -> Unit =
                uiNode.b()

            // The key hash is written only when updater.e() is true or the value from updater.z()
            // differs from compositeKeyHash, so an unchanged hash skips both the r and o calls.
            if (updater.e() || updater.z() != compositeKeyHash) {
                updater.r(
                    compositeKeyHash
                )

                updater.o(
                    compositeKeyHash,
                    setCompositeKeyHash
                )
            }

            Updater.c(
                updater,
                materializedModifier,
                uiNode.d()
            )

            val layoutScope: g0_2 =
                g0_2.a

            // content receives 0 as its Int argument, not p2.
            content.invoke(
                p1,
                0
            )

            p1.t()

            if (ComposerKt.M()) {
                ComposerKt.T()
            }
        }
    }

}
