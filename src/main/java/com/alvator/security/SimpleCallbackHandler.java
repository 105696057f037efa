package com.alvator.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * A JAAS callback handler that answers with a fixed user name and password, for logins without a
 * user interface. Text messages are ignored; any other callback is unsupported.
 */
public class SimpleCallbackHandler
    implements CallbackHandler
{
    public SimpleCallbackHandler(String name, String password)
    {
        m_Name = name;
        m_Password = password;
    }

    public void handle(Callback[] callbacks)
        throws IOException, UnsupportedCallbackException
    {
        for (Callback cb: callbacks) {
            if (cb instanceof NameCallback) {
                ((NameCallback) cb).setName(m_Name);
            }
            else if (cb instanceof PasswordCallback) {
                // A null password is passed on as null.
                char[] pass = (m_Password == null) ? null : m_Password.toCharArray();
                ((PasswordCallback) cb).setPassword(pass);
            }
            else if (!(cb instanceof TextOutputCallback)) {
                throw new UnsupportedCallbackException(cb);
            }
        }
    }

    private final String m_Name;
    private final String m_Password;
}
