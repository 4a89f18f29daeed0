/*
 * One query telling a caller whether something has been confirmed.
 */
package app.model;

public interface Confirmable {
    boolean isConfirmed();
}
