/*
 * An empty final class that declares no fields or methods.
 */
package app.listeners;

public final class EmptyHolder {
}
