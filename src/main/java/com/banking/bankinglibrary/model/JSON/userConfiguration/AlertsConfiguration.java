package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The "alerts" section of the user configuration: the alert events set by default on a new
 * account, those offered per account category and per account type, and the weekday of the
 * balance update alert.
 */
public class AlertsConfiguration implements FeatureConfiguration
{
	@SerializedName("defaultEventTypes")
	private List<String> defaultEventTypes;
	@SerializedName("alertsByCategory")
	private Map<String, List<String>> alertsByCategory;
	@SerializedName("alertsByAccountType")
	private Map<String, List<String>> alertsByAccountType;
	@SerializedName("balanceUpdateDayOfTheWeek")
	private String balanceUpdateDayOfTheWeek;

	public boolean hasDefaults()
	{
		return defaultEventTypes != null && !defaultEventTypes.isEmpty();
	}

	public List<String> getDefaultEventTypes()
	{
		return defaultEventTypes;
	}

	public Map<String, List<String>> getAlertsByCategory()
	{
		return alertsByCategory;
	}

	public Map<String, List<String>> getAlertsByAccountType()
	{
		return alertsByAccountType;
	}

	public String getBalanceUpdateDayOfTheWeek()
	{
		return balanceUpdateDayOfTheWeek;
	}
}
