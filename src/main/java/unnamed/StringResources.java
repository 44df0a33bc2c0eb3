/*
 * Integer resource identifiers for strings, used by name: the app name, a status bar overflow
 * label, and title, message and rate, not-now and never button texts in a default set and a star
 * set. The values must match the resource table the app is built with.
 */
package unnamed;

public final class StringResources {
  public static final int app_name = 2131886165;

  public static final int default_message = 2131886224;

  public static final int default_never_button_text = 2131886225;

  public static final int default_not_now_button_text = 2131886226;

  public static final int default_rate_button_text = 2131886228;

  public static final int default_title = 2131886229;

  public static final int star_cancel_improve_app = 2131886372;

  public static final int star_mail_improve_app = 2131886373;

  public static final int star_message = 2131886374;

  public static final int star_message_improve_app = 2131886375;

  public static final int star_never_button_text = 2131886376;

  public static final int star_not_now_button_text = 2131886377;

  public static final int star_rate_button_text = 2131886378;

  public static final int star_title = 2131886379;

  public static final int star_title_improve_app = 2131886380;

  public static final int status_bar_notification_info_overflow = 2131886381;
}
