/*
 * Supplies Model objects: instance() returns one factory created lazily through the nested holder
 * class, while get() and create() build a new Model on each call.
 */
package model;

import inject.InstanceProvider;

public final class ModelFactory implements InstanceProvider<Model> {

    public static ModelFactory instance() {
        return ModelFactory.InstanceHolder.instance;
    }

    public static Model create() {
        return new Model();
    }


    @Override
    public Model get() {
        return create();
    }


    private static final class InstanceHolder {
        private static final ModelFactory instance = new ModelFactory();
    }
}
