package unnamed;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class BoundScript
{
  private Script script;
  private DataNode fieldRef;
  /**
   * Callers set these after construction. While scope is null, execute picks a scope on each run.
   */
  Scriptable scope;
  boolean trusted;
  boolean sharedScope;

  private ScriptErrorDialogs handler;

  public BoundScript(Script script, DataNode field, ScriptErrorDialogs handler)
  {
    this.script = script;
    this.fieldRef = field;
    this.handler = handler;
    // The fields are assigned before the null checks, but the constructor throws, so no instance
    // with null script or field escapes.
    if (script == null)
      throw new NullPointerException("script");
    if (field == null)
      throw new NullPointerException("field");
  }

  private Object execute()
  {
    Context context = ScriptRunner.getContext();

    Scriptable scope;
    if (this.scope != null)
    {
      scope = this.scope;
    }
    else
    {
      // A shared-scope group gets a fresh scope on every run while no scope is set.
      if (sharedScope && fieldRef instanceof FieldGroup)
      {
        // Build a fresh scope and bind the group's names into it.
        scope = ScriptRunner.buildScope(fieldRef);
        ScriptRunner.bindFieldNames((FieldGroup)fieldRef, scope, null);
      }
      else
      {
        scope = fieldRef.getScope();
      }
    }

    // Seal the scope and all of its parent scopes.
    if (trusted)
    {
      // Assumes every scope in the chain is a ScriptableObject; sealing stops the script from
      // adding or removing properties at any level.
      ScriptableObject object = (ScriptableObject)scope;
      do
      {
        // Sealing cannot be undone, so a scope kept in this.scope or returned by getScope stays
        // sealed for later scripts as well.
        object.sealObject();
      }
      while ((object = (ScriptableObject)object.getParentScope()) != null);
    }

    return script.exec(context, scope);
  }

  /**
   * Evaluate the script and produce a result.
   *
   * @return The evaluation result, which may be of any type. If an exception
   * is encountered, the exception handler is invoked and the value null
   * is returned.
   */
  public final Object evaluate()
  {
    Object result;

    try
    {
      result = execute();
    }
    catch (Exception e)
    {
      // Only Exception is caught; an Error thrown while the script runs reaches the caller.
      handler.promptIgnore(e);
      result = null;
    }

    return result;
  }

  /**
   * Evaluate the script and produce a Boolean result value.
   *
   * @return The Boolean value produced by the script. If an exception
   * is encountered, the exception handler is invoked and its answer
   * is returned.
   */
  public final boolean evaluateBoolean()
  {
    Object value;
    boolean result;

    try
    {
      value = execute();
      // Uses JavaScript truthiness, so undefined, null, 0, NaN and "" give false.
      result = Context.toBoolean(value);
    }
    catch (Exception e)
    {
      result = handler.promptEvaluate(e);
    }

    return result;
  }

  /**
   * Evaluate the script and produce a numeric result.
   *
   * @return The double-precision floating point result.
   */
  public final double evaluateNumber()
  {
    // Unlike the other evaluate methods, script exceptions propagate to the caller.
    Object result = execute();
    // A non-numeric result such as undefined gives NaN.
    return Context.toNumber(result);
  }

  public final String evaluateString()
  {
    String text = null;
    Object value;

    try
    {
      value = execute();
      text = Context.toString(value);
    }
    catch (Exception e)
    {
      text = handler.promptReplacement(e);
    }

    return text;
  }
}
