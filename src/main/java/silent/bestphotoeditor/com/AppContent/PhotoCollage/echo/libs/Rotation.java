/*
 * Enumerates a normal orientation and three constants: ROTATION_90, ROTATION_180 and ROTATION_270.
 */
package silent.bestphotoeditor.com.AppContent.PhotoCollage.echo.libs;

public enum Rotation {
  NORMAL,
  ROTATION_90,
  ROTATION_180,
  ROTATION_270
}
