/*
 * Failed API response that carries only a code and a user-facing message; getData and
 * getContentValues return null and isValid is false. With no network, the int constructor picks
 * the check-connection text for any code. Otherwise -116 gets the same text, -115 gets the
 * server-error text with the formatted code appended, and other codes keep "error".
 */
package app.net;

import android.content.ContentValues;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;

import api.ApiResponse;
import app.launcher.AppUtils;

import java.util.List;

public class ErrorResult<T> implements ApiResponse<T>
{
  String message = "error";
  int code = -4;
  public ErrorResult(int aCode)
  {
    code = aCode;
    if(!AppUtils.isNetworkAvailable())
    {
      message = DCApplication.getInstance().getString(R.string.error_check_connection);
    }
    else if (aCode == -116)
    {
      message = DCApplication.getInstance().getString(R.string.error_check_connection);
    }
    else if (aCode == -115)
    {
      message = DCApplication.getInstance().getString(R.string.api_server_error);
      message+= AppUtils.formatErrorCode(aCode);
    }
  }

  @Override
  public T getData()
  {
    return null;
  }

  @Override
  public boolean isValid()
  {
    return false;
  }

  @Override
  public String getMessage()
  {
    return message;
  }

  @Override
  public int getCode()
  {
    return code;
  }

  @Override
  public List<ContentValues> getContentValues()
  {
    return null;
  }

  public ErrorResult(int i, String s)
  {
    code = i;
    message = s;
  }

  /**
   * Keeps the defaults: code -4 and message "error".
   */
  public ErrorResult()
  {
  }
}
