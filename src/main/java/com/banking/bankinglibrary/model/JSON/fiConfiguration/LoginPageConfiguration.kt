package com.banking.bankinglibrary.model.JSON.fiConfiguration

import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.banking.bankinglibrary.model.JSON.PageLink

import rl.c_2

class LoginPageConfiguration : FIConfiguration {
	@c_2("widgetType")
	var widgetType: String? = null
		private set

	@c_2("isMaskLeading")
	var isMaskLeading: Boolean = false
		private set

	@c_2("maskCharactersLength")
	var maskCharactersLength: Int = 0
		private set
	@c_2("maskCharacter")
	var maskCharacter: String? = null
		private set

	@c_2("loginMessage")
	val loginMessageMap: LocalizationLabel = LocalizationLabel()

	@c_2("loginMessageImageUrl")
	var loginImageURL: String? = null
		private set

	@c_2("loginMessageTitle")
	val loginMessageTitleMap: LocalizationLabel = LocalizationLabel()

	@c_2("name")
	var name: String? = null
		private set

	@c_2("type")
	var pageType: String? = null
		private set

	@c_2("isRememberMeEnabled")
	var isRememberMeEnabled: Boolean = false
		private set

	@c_2("isShowPasswordEnabled")
	var isShowPasswordEnabled: Boolean = false
		private set

	@c_2("rememberMeLinkLabel")
	val rememberMeLinkLabelMap: LocalizationLabel = LocalizationLabel()

	@c_2("loginButtonLabel")
	val loginButtonLabelsMap: LocalizationLabel = LocalizationLabel()

	@c_2("passwordLabel")
	val passwordLabelsMap: LocalizationLabel = LocalizationLabel()

	@c_2("userNameLabel")
	val userNameLabelMap: LocalizationLabel = LocalizationLabel()

	/**
	 * The list starts empty rather than null, so lookups find nothing until it is filled.
	 */
	@c_2("links")
	val loginPageLinks: MutableList<PageLink> = mutableListOf()

	companion object {
		val TYPE_OF_PAGE = "LOGIN_PAGE"
	}

	/**
	 * Scans in list order and returns the first link whose propertyName matches, so later
	 * duplicates are ignored. If nothing matches, it returns a new empty PageLink, never null.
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
	 * Looks up "registerLinkLabel"; returns an empty PageLink if no link has that key.
	 */
	fun getRegistrationData(): PageLink = getPageLinkByType("registerLinkLabel")
}
