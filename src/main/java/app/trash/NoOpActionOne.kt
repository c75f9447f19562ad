/*
 * Empty lambda; ReAuthFragment starts onKeyboardOpened with it until onCreateView runs.
 */
package app.trash

internal val NoOpActionOne = {}
