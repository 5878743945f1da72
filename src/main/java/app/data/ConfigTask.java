package app.data;

/**
 * Defines a loader class.
 *
 * @param <Ti> Input parameter.
 * @param <To> Output parameter.
 */

public class ConfigTask<Ti,To> {
}
