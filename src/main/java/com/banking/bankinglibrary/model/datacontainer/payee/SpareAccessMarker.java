/*
 * Declares an empty final class that holds no data and defines no behavior.
 */
package com.banking.bankinglibrary.model.datacontainer.payee;

final public class SpareAccessMarker {
    /*
     * Intentionally empty
     */
}
