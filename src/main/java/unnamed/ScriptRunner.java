package unnamed;

import com.garvara.filecarver.script.ScriptFunctions;

import java.util.Stack;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class ScriptRunner {
	
	/**
	 * Stack of frames for the scripts now running; the top is the innermost. Every push in this
	 * class is paired with a pop in a finally block, so a script that throws still leaves the
	 * stack balanced.
	 */
	private static Stack frames = new Stack();
	private static final ClassShutter classShutter = new ScriptClassShutter();
	
	
	/**
	 * Returns the event data of the innermost frame, or null when no script is running or the
	 * frame was made without event data.
	 */
	public static FieldAudience currentEvent() {
		FieldAudience result = null;
		if (!frames.empty()) {
			ScriptFrame f = (ScriptFrame)frames.peek();
			result = f.event;
		}
		return result;
	}
	
	
	/**
	 * True only when a frame is active, its audience list is non-null and holds the item; an empty
	 * stack gives false.
	 */
	public static boolean isInFrame(Object item) {
		boolean result = false;
		if (!frames.empty()) {
			ScriptFrame f = (ScriptFrame)frames.peek();
			if (f.audience != null) {
				result = f.audience.contains(item);
			}
		}
		return result;
	}
	
	
	/**
	 *  Returns the component passed as the 'target' argument to the
	 * script that is currently executing.
	 *
	 */
	public static DataNode currentTarget() {
		DataNode o = null;
		if (!frames.empty()) {
			ScriptFrame f = (ScriptFrame)frames.peek();
			o = f.field;
		}
		return o;
	}
	
	
	/**
	 *  Returns whether the innermost script frame belongs to an update
	 * script.
	 *
	 */
	public static boolean isInUpdateScript() {
		boolean result = false;
		if (!frames.empty()) {
			ScriptFrame f = (ScriptFrame)frames.peek();
			result = f.updateScript;
		}
		return result;
	}
	
	
	/**
	 * Reuses the Context already entered on this thread; otherwise enters a new one and installs
	 * the class shutter, so only contexts entered here get it.
	 */
	public static Context getContext() {
		Context result = Context.getCurrentContext();
		if (result == null) {
			result = ContextFactory.getGlobal().enterContext();
			result.setClassShutter(classShutter);
		}
		return result;
	}
	
	
	/**
	 *  Builds the root scope of a document and runs the file script
	 * in it.
	 *
	 */
	
	private static Scriptable initRootScope(FileDocument document, Context context) {
		FileDefinition definition = document.getFileDefinition();
		Formula script = definition.script;
		// Standard objects are sealed, so the file script cannot redefine built-ins in the root
		// scope.
		ScriptableObject initScope = context.initStandardObjects(null, true);
		if (script != null) {
			//  Compile the file script once and cache it.
			Script compiledScript = script.compiledScript;
			if (compiledScript == null) {
				compiledScript = context.compileString(script.source, "file.script", 1, null);
				script.compiledScript = compiledScript;
			}
			// The file script runs again on each call, even when its compiled form comes from the
			// cache.
			compiledScript.exec(context, initScope);
		}
		return initScope;
	}
	
	
	
	/*  Builds the scope for a component's scripts, with alert and prompt.
	 *  The parent's scope is built and cached first when missing.
	 */
	
	public static Scriptable buildScope(DataNode target) {
		Context context = getContext();
		// Null return means no scope: a parentless component that is not a FileDocument, or a
		// parent whose scope could not be built.
		FieldGroup parent = target.getParent();
		if (parent == null) {
			if (target instanceof FileDocument) {
				FileDocument doc = (FileDocument)target;
				Scriptable scope = initRootScope(doc, context);
				target.setScope(scope);
				return scope;
			} else {
				return null;
			}
		}
		//  We're going to see all fields of the same scope (aka fields in the same group).
		if (parent.scope == null) {
			parent.setScope(buildScope(parent));
		}
		// Recursion can still leave the parent without a scope, so check again before using it as
		// prototype.
		if (parent.scope == null) {
			return null;
		}
		Scriptable scope = context.newObject(parent.scope);
		scope.setParentScope(parent.scope);
		// Only siblings before the target are bound, so a script sees earlier fields and never
		// later ones; invalid or unnamed siblings are skipped.
		for (int i = 0; i < parent.getChildCount(); i++) {
			DataNode field = parent.getChild(i);
			if (field == target) {
				break;
			}
			if (field.getId() != null && field.isValid()) {
				ScriptableField sField = ScriptableField.wrap(field);
				scope.put(field.getId(), scope, sField);
			}
		}
		ScriptableField selfField = ScriptableField.wrap(target);
		if (target.getId() != null) {
			scope.put(target.getId(), scope, selfField);
		}
		// Bound after the id, so "_this" always names the target even when its id matches a
		// sibling's.
		scope.put("_this", scope, selfField);
		scope.put("alert", scope, ScriptFunctions.alertFunction(scope)); //  .alert
		scope.put("prompt", scope, ScriptFunctions.promptFunction(scope)); //  .prompt
		return scope;
	}
	
	
	/**
	 * Same as buildScope without alert and prompt, and it never caches a scope on the parent, so
	 * repeated calls rebuild the chain.
	 */
	private static Scriptable buildParentScope(DataNode target) {
		//  Parent (group or file doc) knows what vars are in scope for target,
		//  so let it build that scope if we can't reuse one from an older call.
		Context context = getContext();
		FieldGroup parent = target.getParent();
		if (parent == null) {
			if (target instanceof FileDocument) {
				FileDocument doc = (FileDocument)target;
				return initRootScope(doc, context);
			} else {
				return null;
			}
		}
		Scriptable prototype;
		if (parent.scope == null) {
			prototype = buildParentScope(parent);
		} else {
			prototype = parent.scope;
		}
		if (prototype == null) {
			return null;
		}
		Scriptable scope = context.newObject(prototype);
		scope.setParentScope(prototype);
		for (int i = 0; i < parent.getChildCount(); i++) {
			DataNode field = parent.getChild(i);
			if (field == target) {
				break;
			}
			if (field.getId() != null && field.isValid()) {
				ScriptableField sField = ScriptableField.wrap(field);
				scope.put(field.getId(), scope, sField);
			}
		}
		//  Put self into scope
		ScriptableField selfField = ScriptableField.wrap(target);
		if (target.getId() != null) {
			scope.put(target.getId(), scope, selfField);
		}
		scope.put("_this", scope, selfField);
		return scope;
	}
	
	
	
	/**
	 *  Puts the ids of the fields of 'parent' into 'scope'.
	 */
	
	public static boolean bindFieldNames(FieldGroup parent, Scriptable scope, DataNode target) {
		boolean result = false;
		for (int i = 0; i < parent.getChildCount(); i++) {
			DataNode field = parent.getChild(i);
			if (field.getId() != null) {
				ScriptableField sField = ScriptableField.wrap(field);
				scope.put(field.getId(), scope, sField);
			}
			if (field == null) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	
	public static boolean evaluateExistsIf(DataNode component) {
		//  Note: errors are reported to the object's "state" . . .
		ScriptErrorDialogs handler = new ScriptErrorDialogs(getOwnerFrame(component));
		Formula formula = component.getExistsIf();
		Script compiledScript = formula.compiledScript;
		int lineNr = formula.lineNumber;
		if (compiledScript == null) {
			//  Rewrite the formula so it guarantees a boolean result.
			String source = "Boolean(" + formula.source + ")";
			ScriptCompiler cc = new ScriptCompiler(source, component, handler, lineNr);
			cc.setFunctionName("existsif");
			compiledScript = cc.compileAndRecord();
			if (compiledScript == null) {
				// On a failed compile the result is whatever the compiler recorded as reported,
				// and nothing is cached, so the next call compiles again.
				return cc.errorReported;
			}
			formula.compiledScript = compiledScript;
			formula.errorMessage = cc.errorMessage;
		}
		//  Catch compiling errors, that we could not display, from earlier runs. 
		handler.message = formula.errorMessage;
		BoundScript boundScript = new BoundScript(compiledScript, component, handler);
		boundScript.trusted = true;
		frames.push(new ScriptFrame(component));
		try {
			return boundScript.evaluateBoolean();
		} finally {
			frames.pop();
		}
	}
	
	
	public static boolean evaluateTermWhen(ArrayField container, ArrayElement row) {
		ScriptErrorDialogs handler = new ScriptErrorDialogs(getOwnerFrame(container));
		ArrayType definition = container.getDescriptor();
		Formula formula = definition.termWhen;
		Script compiledScript = formula.compiledScript;
		int lineNr = formula.lineNumber;
		if (compiledScript == null) {
			//  Rewrite the formula so it guarantees a boolean result.
			String source = "Boolean(" + formula.source + ")";
			ScriptCompiler cc = new ScriptCompiler(source, row, handler, lineNr);
			cc.setFunctionName("termwhen");
			compiledScript = cc.compileAndRecord();
			if (compiledScript == null) {
				return cc.errorReported;
			}
			formula.compiledScript = compiledScript;
			formula.errorMessage = cc.errorMessage;
		}
		//  Catch compiling errors, that we could not display, from earlier runs. 
		handler.message = formula.errorMessage;
		BoundScript boundScript = new BoundScript(compiledScript, row, handler);
		boundScript.sharedScope = true;
		boundScript.trusted = true;
		frames.push(new ScriptFrame(row));
		try {
			return boundScript.evaluateBoolean();
		} finally {
			frames.pop();
		}
	}
	
	
	/**
	 *  Evaluates the container's termination expression to a boolean value,
	 * with the fields of the container and of 'row' in scope.
	 *
	 */
	
	public static boolean evaluateTermWhenWithScope(ArrayField container, ArrayElement row) {
		// This handler gets no document state, unlike the other evaluators.
		ScriptErrorDialogs handler = new ScriptErrorDialogs(null);
		ArrayType definition = container.getDescriptor();
		Formula formula = definition.termWhen;
		Script compiledScript = formula.compiledScript;
		int lineNr = formula.lineNumber;
		Scriptable scope;
		if (compiledScript == null) {
			//  Rewrite the formula so it guarantees a boolean result.
			String source = "Boolean(" + formula.source + ")";
			ScriptCompiler cc = new ScriptCompiler(source, container, handler, lineNr);
			cc.setFunctionName("termwhen");
			compiledScript = cc.compileAndRecord();
			if (compiledScript == null) {
				return cc.errorReported;
			}
			formula.compiledScript = compiledScript;
			formula.errorMessage = cc.errorMessage;
		}
		//  Catch compiling errors, that we could not display, from earlier runs. 
		handler.message = formula.errorMessage;
		BoundScript boundScript = new BoundScript(compiledScript, container, handler);
		scope = buildParentScope(container);
		// Container fields are bound first and row fields after, so a row field overrides a
		// container field with the same id.
		bindFieldNames(container, scope, null);
		bindFieldNames(row, scope, null);
		boundScript.scope = scope;
		boundScript.trusted = true;
		frames.push(new ScriptFrame(container));
		try {
			return boundScript.evaluateBoolean();
		} finally {
			frames.pop();
		}
	}
	
	
	public static String evaluateRowName(Formula formula, ArrayElement row) {
		try {
			Script compiledScript = formula.compiledScript;
			ScriptErrorDialogs handler = new ScriptErrorDialogs(getOwnerFrame(row));
			int lineNr = formula.lineNumber;
			if (compiledScript == null) {
				ScriptCompiler b = new ScriptCompiler(formula.source, row, handler, lineNr);
				b.setFunctionName("rowname");
				compiledScript = b.compileAndRecordMessage();
				// A failed compile returns the error detail text instead of a row name.
				if (compiledScript == null) {
					return b.errorDetail;
				}
				formula.compiledScript = compiledScript;
				formula.errorMessage = b.errorMessage;
			}
			//  Catch compiling errors, that we could not display, from earlier runs. 
			handler.message = formula.errorMessage;
			BoundScript boundScript = new BoundScript(compiledScript, row, handler);
			boundScript.sharedScope = true;
			boundScript.trusted = true;
			frames.push(new ScriptFrame(row));
			try {
				return boundScript.evaluateString();
			} finally {
				frames.pop();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			reportScriptError(row.getDocument(), e);
			return null;
		}
	}
	
	
	/**
	 *  Compiles and evaluates a script:ed length specification.
	 *
	 */
	
	public static int evaluateLength(Formula formula, DataNode owner) {
		try {
			Script compiledScript = formula.compiledScript;
			ScriptErrorDialogs handler = new ScriptErrorDialogs(getOwnerFrame(owner));
			int lineNr = formula.lineNumber;
			if (compiledScript == null) {
				ScriptCompiler b = new ScriptCompiler(formula.source, owner, handler, lineNr);
				b.setFunctionName("eval_length");
				b.expressionMode = true;
				compiledScript = b.compile();
				if (compiledScript == null) {
					// A failed compile becomes an IllegalArgumentException, which the catch below
					// turns into a length of 0.
					throw new IllegalArgumentException("bad expression = " + formula);
				}
				formula.compiledScript = compiledScript;
				formula.errorMessage = b.errorMessage;
			}
			//  Catch compiling errors, that we could not display, from earlier runs. 
			handler.message = formula.errorMessage;
			BoundScript boundScript = new BoundScript(compiledScript, owner, handler);
			boundScript.trusted = true;
			frames.push(new ScriptFrame(owner));
			try {
				// Casting truncates toward zero; for example 3.9 gives 3 and -3.9 gives -3.
				return (int)boundScript.evaluateNumber();
			} finally {
				frames.pop();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			reportScriptError(owner.getDocument(), e);
			return 0;
		}
	}
	
	/**
	 * With no document nothing happens; with a document but no owner frame the exception is
	 * rethrown after the document is marked dirty.
	 */
	public static void reportScriptError(FileDocument document, IllegalArgumentException e) {
		if (document != null) {
			document.setModified(true);
			DocumentFrame state = document.getOwner();
			if (state != null) {
				state.confirmClose();
			} else {
				throw e;
			}
		}
	}
	
	/**
	 *  Executes the component's calculation script.
	 */
	
	public static void runUpdateScript(DataNode target, FieldAudience data) {
		if (data == null) {
			// Checked before compiling, because the frame carries the data for currentEvent.
			throw new NullPointerException("event");
		}
		Formula formula = target.getCalculation();
		Script compiledScript = formula.compiledScript;
		ScriptErrorDialogs handler = new ScriptErrorDialogs(getOwnerFrame(target));
		int lineNr = formula.lineNumber;
		if (compiledScript == null) {
			ScriptCompiler b = new ScriptCompiler(formula.source, target, handler, lineNr);
			b.setFunctionName("onupdate");
			b.expressionMode = false;
			compiledScript = b.compile();
			if (compiledScript == null) {
				return;
			}
			formula.compiledScript = compiledScript;
			formula.errorMessage = b.errorMessage;
		}
		//  Catch compiling errors, that we could not display, from earlier runs. 
		handler.message = formula.errorMessage;
		BoundScript boundScript = new BoundScript(compiledScript, target, handler);
		ScriptFrame frame = new ScriptFrame(target, data);
		frame.updateScript = true;
		frames.push(frame);
		try {
			boundScript.evaluate();
		} finally {
			frames.pop();
		}
	}
	
	private static DocumentFrame getOwnerFrame(DataNode target) {
		DocumentFrame result = null;
		if (target != null) {
			FileDocument document = target.getDocument();
			if (document != null) {
				result = document.getOwner();
			}
		}
		return result;
	}
}
