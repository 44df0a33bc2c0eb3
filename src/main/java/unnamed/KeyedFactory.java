/*
 * Builds a Resource for a given string key.
 */
package unnamed;

public interface KeyedFactory {
    Resource create(String key);
}
