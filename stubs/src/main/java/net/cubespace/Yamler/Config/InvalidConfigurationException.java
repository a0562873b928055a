// Stand-in for Yamler's exception, which no registry serves: the config file could not be used.
package net.cubespace.Yamler.Config;

public class InvalidConfigurationException extends Exception {
    
    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
