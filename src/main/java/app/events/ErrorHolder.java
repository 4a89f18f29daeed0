/*
 * Wraps one MCWError in a public field that can be reassigned, also readable through getError.
 */
package app.events;

import com.banking.bankinglibrary.mcw.MCWError;

public class ErrorHolder {
    public MCWError error;

    public ErrorHolder(MCWError error){
        this.error = error;
    }

    public MCWError getError(){
        return error;
    }
}
