/*
 * Holds ready-made composable lambdas, so callers can pass them into parameters that expect
 * `@Composable () -> Unit` content. Each is a val on a singleton object, so every call site shares
 * the same lambda instance. The four lambdas are an icon, an empty slot, a row with an icon and a
 * localized switch-user label, and a trailing icon.
 */
package com.banking.bankinglibrary.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.m
import androidx.compose.foundation.layout.o
import androidx.compose.foundation.layout.s
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import unnamed.getMaterialExtendedColors

object LoginUiComponents {
    val iconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = c0.c_2.a(Icons.a_2),
            contentDescription = null,
            modifier = Modifier.o(androidx.compose.material3.i_2.d()),
            tint = MaterialTheme.colors.j()
        )
    }

    /**
     * Passing this fills a parameter that needs a non-null composable while drawing nothing.
     */
    val emptyLambda: @Composable () -> Unit = {

    }

    /**
     * Icon and label both take contentColor from the extended colours, so changing that one value
     * recolours the whole row.
     */
    val switchUserLambda: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.b(),
            verticalAlignment = Alignment.h()
        ) {
            // contentDescription is an empty string here, not null as in the other icons.
            Icon(
                imageVector = c0.i_2.a(Icons.Default),
                contentDescription = "",
                tint = MaterialTheme.getMaterialExtendedColors.contentColor
            )
            Spacer(modifier = Modifier.s(6.dp))
            // The label text comes from Utils.getStringForId with the switch_user string resource
            // each time this composes.
            Text(
                text = Utils.getStringForId(R.string.switch_user),
                modifier = Modifier.m(0.dp),
                color = MaterialTheme.getMaterialExtendedColors.contentColor,
                style = MaterialTheme.typography.c()
            )
        }
    }

    val trailingIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = c0.d_2.a(Icons.a_2),
            contentDescription = null,
            modifier = Modifier.o(22.dp),
            tint = Color.h()
        )
    }
}
