package com.banking.bankinglibrary.model.datacontainer.history;

import java.io.Serializable;

/**
 * A history row of the core banking system (CBS) answer, as the session keeps the last list read.
 * Nothing reads its fields yet.
 */
public class CBSHistoryItem implements Serializable {
}
