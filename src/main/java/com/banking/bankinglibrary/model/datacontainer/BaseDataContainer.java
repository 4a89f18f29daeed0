package com.banking.bankinglibrary.model.datacontainer;

import java.io.Serializable;

/**
 * The common type of every parsed server answer (a "data container"). Parsers return it, and
 * SessionState keeps the latest of each kind under its class name.
 */
public class BaseDataContainer implements Serializable {
}
