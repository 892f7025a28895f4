/*
 * Immutable bundle describing a method signature by return type, value parameters, type parameters
 * and errors, compared and hashed on all four. equals and hashCode call methods on every field
 * directly, so none of the four may be null.
 */
package app.descriptors;

import java.util.ArrayList;
import java.util.List;

import app.player.ComposeNodeHelper;
import types.TypeReference;

public final class MethodSignatureData {
    public final List errors;
    public final TypeReference returnType;
    public final ArrayList typeParameters;
    public final List valueParameters;

    public MethodSignatureData(TypeReference returnType, List valueParameters, ArrayList typeParameters, List errors) {
        this.returnType = returnType;
        this.valueParameters = valueParameters;
        this.typeParameters = typeParameters;
        this.errors = errors;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MethodSignatureData)) {
            return false;
        }
        MethodSignatureData methodSignatureData = (MethodSignatureData) obj;
        return this.returnType.equals(methodSignatureData.returnType) && this.valueParameters.equals(methodSignatureData.valueParameters) && this.typeParameters.equals(methodSignatureData.typeParameters) && this.errors.equals(methodSignatureData.errors);
    }

    @Override
    public final int hashCode() {
        // returnType's hash times 961 (31 squared) seeds ComposeNodeHelper.hashList over
        // valueParameters with factor 31; typeParameters' hash is added to that result, the sum is
        // scaled by 961, and errors' hash is added last. Any change must keep equal objects
        // hashing alike.
        return this.errors.hashCode() + ((this.typeParameters.hashCode() + ComposeNodeHelper.hashList(this.valueParameters, this.returnType.hashCode() * 961, 31)) * 961);
    }

    @Override
    public final String toString() {
        // receiverType and hasStableParameterNames are printed as fixed null and false; the class
        // has no fields for them, so the text never shows other values for these two.
        return "MethodSignatureData(returnType=" + this.returnType + ", receiverType=" + ((Object) null) + ", valueParameters=" + this.valueParameters + ", typeParameters=" + this.typeParameters + ", hasStableParameterNames=false, errors=" + this.errors + ')';
    }
}
