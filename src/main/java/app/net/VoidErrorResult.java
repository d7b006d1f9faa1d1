/*
 * Failed response with no data payload: isValid is false and getData and getContentValues return
 * null. The int constructor picks the message as follows. The check-connection text is used when
 * the network is down or the code is -116. The server-error text plus the formatted code is used
 * for -115. Any other code keeps "error".
 */
package app.net;

import android.content.ContentValues;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;

import api.ApiResponse;
import app.launcher.AppUtils;

import java.util.List;

public class VoidErrorResult implements ApiResponse<Void> {
  private String message = "error";
  private int code = -2;
  public VoidErrorResult(int aCode) {
    code = aCode;
    if(!AppUtils.isNetworkAvailable()) {
      message = DCApplication.getInstance().getString(R.string.error_check_connection);
    }
    else if (aCode == -116) {
      message = DCApplication.getInstance().getString(R.string.error_check_connection);
    }
    else if (aCode == -115) {
      message = DCApplication.getInstance().getString(R.string.api_server_error);
      message+=AppUtils.formatErrorCode(aCode);
    }
  }

  /**
   * Only the message is set; the code stays at its default of -2.
   */
  public VoidErrorResult(String message) {
    this.message = message;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public List<ContentValues> getContentValues() {
    return null;
  }

  @Override
  public Void getData() {
    return null;
  }

  @Override
  public int getCode() {
    return code;
  }

  public VoidErrorResult(int i, String s) {
    code = i;
    message = s;
  }
}
