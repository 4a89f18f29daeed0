package com.banking.bankinglibrary.components;

import android.text.TextUtils;

/**
 * Equality goes by key when the key is non-empty, otherwise by value.
 */
public class StringPair {
	  public String key;
	  public String value;

	  /**
		Creates a new StringPair.
		@param value - the value for the string
	   */
	  public StringPair(String value) {
	    // Leaves the key null, so this pair compares by value in equals.
	    this.value = value;
	  }

	  /**
		Create a new StringPair, setting key and value
		@param key - the key for the pair to be created
		@param value - the value for the pair to be created
	   */
	  public StringPair(String key, String value) {
	    this.key = key;
	    this.value = value;
	  }

	  /**
		Get the key
	   */
	  public String getKey() {
	    return key;
	  }

	  /**
		Get the value
		@return the value of the pair
	   */
	  public String getValue() {
	    return value;
	  }

	  /**
		Set the value for the pair
		@param value - new value for the pair
	   */
	  public void setValue(String value) {
	    this.value = value;
	  }

	  /**
		Check for the equality of two pairs
		@param object - object to compare
		@returns true if they are the same, false otherwise
	   */
	  @Override
	  public boolean equals(Object object) {
	    if (!(object instanceof StringPair)) {
	      return false;
	    }
	    StringPair o = (StringPair) object;
	    // A non-empty key decides alone: values are ignored, and the other pair must carry the
	    // same key.
	    if (!TextUtils.isEmpty(key)) {
	      return key.equals(o.key);
	    } else if (TextUtils.isEmpty(o.key) && !TextUtils.isEmpty(value)) {
	      return value.equals(o.value);
	    }
	    // Reached with an empty key here and either a set key there or an empty value here; the
	    // pairs are then equal only when the other key and value are both empty.
	    return TextUtils.isEmpty(o.key) && TextUtils.isEmpty(o.value);
	  }

	  /**
		Generate hashcode for pair
		@returns hashcode of the pair
	   */
	  @Override
	  public int hashCode() {
	    // Pairs with a non-empty key hash by that key alone, since equals then compares only keys.
	    if (!TextUtils.isEmpty(key)) {
	      return key.hashCode();
	    }
	    return TextUtils.isEmpty(value) ? 0 : value.hashCode();
	  }
}
