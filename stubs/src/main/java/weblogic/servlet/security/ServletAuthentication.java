// Stand-in for the application server's sign-in: checks the users that whoever starts the server puts in.
package weblogic.servlet.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ServletAuthentication
{
    /** The session attribute that holds the logged-in user's name. */
    public static final String USER_ATTRIBUTE = ServletAuthentication.class.getName() + ".user";

    /** The server's users: name to password. */
    public static final Map<String, String> USERS = new ConcurrentHashMap<String, String>();

    /** Returns 0 and keeps the user in the session when the password matches, else 1. */
    public static int weak(String user, String password, HttpServletRequest request, HttpServletResponse response)
    {
        if (password == null || !password.equals(USERS.get(user)))
        {
            return 1;
        }

        request.getSession().setAttribute(USER_ATTRIBUTE, user);

        return 0;
    }

    public static void logout(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);

        if (session != null)
        {
            session.removeAttribute(USER_ATTRIBUTE);
        }
    }

    public static void invalidateAll(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);

        if (session != null)
        {
            session.invalidate();
        }
    }
}
