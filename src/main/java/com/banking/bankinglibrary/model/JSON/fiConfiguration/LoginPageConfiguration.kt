/*
 * Holds the login page settings that Gson reads from JSON: widget type, masking rules, localized
 * labels, feature toggles and page links. Setters are private, so values are filled only by
 * deserialization. getForgotLoginData and getRegistrationData both go through getPageLinkByType,
 * which matches each link's propertyName against a fixed key.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.banking.bankinglibrary.model.JSON.PageLink

import com.google.gson.annotations.SerializedName

class LoginPageConfiguration : FIConfiguration {
	@SerializedName("widgetType")
	var widgetType: String? = null
		private set

	@SerializedName("isMaskLeading")
	var isMaskLeading: Boolean = false
		private set

	/**
	 * Stays zero unless the JSON sets it, and no range is checked here.
	 */
	@SerializedName("maskCharactersLength")
	var maskCharactersLength: Int = 0
		private set
	@SerializedName("maskCharacter")
	var maskCharacter: String? = null
		private set

	@SerializedName("loginMessage")
	val loginMessageMap: LocalizationLabel = LocalizationLabel()

	@SerializedName("loginMessageImageUrl")
	var loginImageURL: String? = null
		private set

	@SerializedName("loginMessageTitle")
	val loginMessageTitleMap: LocalizationLabel = LocalizationLabel()

	@SerializedName("name")
	var name: String? = null
		private set

	@SerializedName("type")
	var pageType: String? = null
		private set

	@SerializedName("isRememberMeEnabled")
	var isRememberMeEnabled: Boolean = false
		private set

	@SerializedName("isShowPasswordEnabled")
	var isShowPasswordEnabled: Boolean = false
		private set

	@SerializedName("rememberMeLinkLabel")
	val rememberMeLinkLabelMap: LocalizationLabel = LocalizationLabel()

	@SerializedName("loginButtonLabel")
	val loginButtonLabelsMap: LocalizationLabel = LocalizationLabel()

	@SerializedName("passwordLabel")
	val passwordLabelsMap: LocalizationLabel = LocalizationLabel()

	@SerializedName("userNameLabel")
	val userNameLabelMap: LocalizationLabel = LocalizationLabel()

	/**
	 * Starts empty, so a missing "links" key makes lookups fall back to a default PageLink.
	 */
	@SerializedName("links")
	val loginPageLinks: MutableList<PageLink> = mutableListOf()

	companion object {
		val TYPE_OF_PAGE = "LOGIN_PAGE"
	}

	/**
	 * Returns the first link whose propertyName equals pageName. If nothing matches or the list is
	 * empty, it returns a new default PageLink instead of null, so callers need no null check.
	 */
	private fun getPageLinkByType(pageName: String): PageLink {
		loginPageLinks.let { pageList ->
			pageList.forEach {
				if (pageName == it.propertyName) {
					return it
				}
			}
		}
		return PageLink()
	}

	/**
	 * This Method provides the forgotten-login PageLink data.
	 * @return - PageLink, or an empty PageLink if none matches
	 * */
	fun getForgotLoginData(): PageLink = getPageLinkByType("forgottenLoginLinkLabel")
	/**
	 * Same lookup, keyed on "registerLinkLabel".
	 */
	fun getRegistrationData(): PageLink = getPageLinkByType("registerLinkLabel")
}
