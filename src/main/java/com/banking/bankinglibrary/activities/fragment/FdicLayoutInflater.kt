/*
 * Exposes FdicLayoutBinding.inflate as a (LayoutInflater, ViewGroup?, Boolean) function object.
 * invoke forwards its arguments unchanged to inflateBinding, which returns the new binding.
 */
package com.banking.bankinglibrary.activities.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FdicLayoutBinding

internal object FdicLayoutInflater : (LayoutInflater, ViewGroup?, Boolean) -> FdicLayoutBinding {
	fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean): FdicLayoutBinding {
		return FdicLayoutBinding.inflate(inflater, group, attachToParent)
	}
	override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean) = inflateBinding(inflater, group, attachToParent)
}
