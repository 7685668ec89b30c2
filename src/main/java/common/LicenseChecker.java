package common;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The suite's licence check. The stored licence is a "name:" and a "key:" line in license.txt in
 * the data folder; it counts only while the licence server (ServerClient.loginPage) answers "OK"
 * for it. No key is made or judged here.
 */
public final class LicenseChecker
{
   /**
    * False without a stored licence, when the server cannot be reached, and whenever the
    * server's first answer line is not "OK".
    */
   public static boolean isLicensed()
   {
      String name = "";
      String key = "";
      String[] lines = FileUtil.readText(licensePath()).split("\n");
      for (int i = 0; i < lines.length; i++)
      {
         if (lines[i].startsWith("name:"))
            name = lines[i].substring("name:".length()).trim();
         else if (lines[i].startsWith("key:"))
            key = lines[i].substring("key:".length()).trim();
      }
      if (name.length() == 0 || key.length() == 0)
         return false;

      ArrayList result = ServerClient.postRequest(ServerClient.baseUrl + "/" + ServerClient.loginPage, formData(name, key));
      return result != null && result.size() > 0 && ((String)result.get(0)).trim().equals("OK");
   }

   /** The file that keeps the licence the server accepted. */
   static String licensePath()
   {
      return FileUtil.getHomeDir() + File.separator + "license.txt";
   }

   /** The form body both licence pages take: "name=...&key=...". */
   static String formData(String name, String key)
   {
      return "name=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&key=" + URLEncoder.encode(key, StandardCharsets.UTF_8);
   }
}
