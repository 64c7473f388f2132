/* Stand-in for AwesomeDialog's Closure (not served): a button action. */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
