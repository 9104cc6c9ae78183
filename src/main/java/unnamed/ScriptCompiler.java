/*
 * Compiles one DataNode's script string with Rhino, and can first wrap it in a function stored on
 * _this under a given name and called at once. Before compiling, it builds an error message naming
 * the element and hands it to the ScriptErrorDialogs reporter. The three public compile methods
 * share doCompile and differ only in which reporter prompt handles a failure and where its result
 * is kept. Each one returns null on failure. The wrapping applies only if setFunctionName was
 * called before compiling.
 */
package unnamed;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;

public final class ScriptCompiler {

    private String script;
    private DataNode element;
    private String functionName;
    boolean expressionMode;
    String errorMessage;
    boolean errorReported;
    String errorDetail;
    private ScriptErrorDialogs errorReporter;
    private int lineNumber;

    public ScriptCompiler(String scriptString, DataNode field, ScriptErrorDialogs errorReporter, int lineNumber) {
        this.script = scriptString;
        this.element = field;
        this.errorReporter = errorReporter;
        this.lineNumber = lineNumber;
        if (scriptString == null) {
            throw new NullPointerException("scriptString");
        }
        if (field == null) {
            throw new NullPointerException("field");
        }
        // Wrapped scripts default to expressions whose value the function returns; with the flag
        // cleared, the script becomes a statement body instead.
        this.expressionMode = true;
    }

    public final void setFunctionName(String functionName) {
        // Only letters and underscores pass, so a name such as calc2 throws
        // IllegalArgumentException.
        for (int i = 0; i < functionName.length(); ++i) {
            char ch = functionName.charAt(i);
            if (!Character.isLetter(ch) && ch != '_') {
                throw new IllegalArgumentException();
            }
        }
        this.functionName = functionName;
    }

    private Script doCompile() {
        Context cx = ScriptRunner.getContext();
        String scriptString = this.script;
        if (this.functionName != null) {
            if (this.expressionMode) {
                // With functionName valid and script x > 1, this gives "_this.valid = function ()
                // { return x > 1; };\n _this.valid();".
                scriptString = "_this." + this.functionName + " = function () { return " + this.script + "; };\n _this." + this.functionName + "();";
            } else {
                scriptString = "_this." + this.functionName + " = function () { " + this.script + " };\n _this." + this.functionName + "();";
            }
        }

        // Nodes without an id get source names such as <Type>#_anon.
        String id = element.getId() != null ? element.getId() : "_anon";
        String sourceName = "<" + element.getTypeName() + ">#" + id;
        // Stays empty unless a function name is set; it then becomes the quoted name plus a
        // trailing space, used in both the element name and the message.
        String funcName = "";
        // The element name in the error message carries the function name; the compiled source name does not
        String elementName = sourceName + (functionName != null ? "." + (funcName = "'" + functionName + "' ") : "");
        String shownScript = script;
        // Only for the message, an outer Boolean( ... ) is stripped, so Boolean(a && b) is shown
        // as a && b; the code actually compiled keeps it.
        if (shownScript.startsWith("Boolean(") && shownScript.endsWith(")")) {
            shownScript = shownScript.substring(8, shownScript.length() - 1);
        }
        this.errorMessage = "Invalid " + funcName + " expression [\"" + shownScript + "\"] encountered on element " + elementName + ".";
        // Set before compileString, so the message is already on the reporter when a catch block
        // hands it the exception.
        errorReporter.message = errorMessage;

        // lineNumber is the first line number used for positions in compile errors.
        return cx.compileString(scriptString, sourceName, lineNumber, null);
    }

    public final Script compile() {
        try {
            return doCompile();
        } catch (Exception ex) {
            errorReporter.promptIgnore(ex);
            return null;
        }
    }

    public final Script compileAndRecord() {
        try {
            return doCompile();
        } catch (Exception ex) {
            // The prompt's boolean result is kept in errorReported for callers in this package.
            errorReported = errorReporter.promptEvaluate(ex);
            return null;
        }
    }

    public final Script compileAndRecordMessage() {
        try {
            return doCompile();
        } catch (Exception ex) {
            // The prompt's string result is kept in errorDetail rather than returned.
            errorDetail = errorReporter.promptReplacement(ex);
            return null;
        }
    }
}
