/*
 * Exposes alert and prompt to Rhino scripts as Swing dialogs. alertFunction or promptFunction
 * wraps one of the reflected Method constants in a FunctionObject bound to the given scope. Each
 * script call then reaches the matching static method, with the script's arguments in args.
 */
package com.garvara.filecarver.script;

import java.lang.reflect.Method;

import javax.swing.JOptionPane;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;

import unnamed.ReflectionUtil;

/*
 * Simple static methods for accessing various functions from scripts.
 */
public class ScriptFunctions {
  /**
   * Rhino's variable-argument signature for a FunctionObject: context, this object, argument array
   * and calling function.
   */
  private static final Class[] ARG_TYPES =
    {Context.class, Scriptable.class, Object[].class, Function.class};

  private static final Method ALERT_METHOD =
    ReflectionUtil.findStaticMethod(ScriptFunctions.class,
                                    "alert",
                                    ARG_TYPES);

  private static final Method PROMPT_METHOD =
    ReflectionUtil.findStaticMethod(ScriptFunctions.class,
                                    "prompt",
                                    ARG_TYPES);

  public static FunctionObject alertFunction(Scriptable scope) {
    return new FunctionObject("alert", ALERT_METHOD, scope);
  }

  public static FunctionObject promptFunction(Scriptable scope) {
    return new FunctionObject("prompt", PROMPT_METHOD, scope);
  }

  public static Object alert(Context   cx,
                             Scriptable unused1,
                             Object[]   args,
                             Function   unused2) {
    if (args != null && args.length > 0) {
      // Only the first argument is shown, turned into text by string concatenation, under an empty
      // title. Extra arguments are ignored.
      JOptionPane.showMessageDialog(null, args[0] + "", "", JOptionPane.WARNING_MESSAGE);
    }
    return null;
  }

  public static Object prompt(Context   cx,
                              Scriptable unused1,
                              Object[]   args,
                              Function   unused2) {
    if (args != null && args.length > 0) {
      if (args.length > 1) {
        // The second argument becomes the preselected answer. The dialog returns the entered text,
        // or null when cancelled.
        return JOptionPane.showInputDialog(args[0] + "", args[1] + "");
      } else {
        return JOptionPane.showInputDialog(args[0] + "");
      }
    }
    return null;
  }
}
