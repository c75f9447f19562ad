/*
 * Single-method interface for a load step that may throw IOException or XmlPullParserException.
 */
package app.install;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

interface Loadable {
  void load() throws IOException, XmlPullParserException;
}
