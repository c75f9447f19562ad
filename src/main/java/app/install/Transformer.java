/*
 * Maps one session state to another; the install state transformers implement it.
 */
package app.install;

import splitinstall.SessionState;

interface Transformer {
  SessionState apply(SessionState state);
}
