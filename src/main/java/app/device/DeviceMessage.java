/*
 * Describes a device by an optional serial-number attribute, an optional product type enum, and
 * two repeated lists of Controller and ControllerTypeCount messages, with Wire encoding under tags
 * 1 to 4. The constructor freezes both lists and newBuilder hands out mutable copies.
 * DeviceAdapter.decode appends each repeated element to the builder's lists, and build freezes
 * them again. A product type number the enum adapter does not recognise is stored as an unknown
 * varint under tag 2 and written back after the known fields. Redaction cleans the serial number
 * and every list element through their own adapters and drops unknown fields.
 */
package app.device;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;
import attributes.proto.StringAttribute;

import java.io.IOException;
import java.util.List;

public final class DeviceMessage extends Message<DeviceMessage, DeviceMessage.DeviceBuilder> {
    public static final ProtoAdapter<DeviceMessage> ADAPTER = new DeviceAdapter();

    public static final ProductType DEFAULT_PRODUCT_TYPE = ProductType.VENUS;

    @WireField(adapter = "types.String#ADAPTER", tag = 1)
    public final StringAttribute serialNumber;

    @WireField(adapter = "general_types.ProductType#ADAPTER", tag = 2)
    public final ProductType productType;

    /**
     * Each element is written as a separate tag 3 entry, in list order.
     */
    @WireField(adapter = "general_types.Controller#ADAPTER", label = WireField.Label.REPEATED, tag = 3)
    public final List<Controller> controllers;

    @WireField(adapter = "general_types.MapControllerTypeToCount#ADAPTER", label = WireField.Label.REPEATED, tag = 4)
    public final List<ControllerTypeCount> controllerTypeToCount;

    public DeviceMessage(StringAttribute serialNumber, ProductType productType, List<Controller> controllers, List<ControllerTypeCount> controllerTypeToCount, ByteString unknownFields) {
        super(ADAPTER, unknownFields);

        this.serialNumber = serialNumber;
        this.productType = productType;
        // immutableCopyOf gives the message its own unmodifiable list, so later additions to the
        // builder's list do not change a built message.
        this.controllers = Internal.immutableCopyOf("controllers", controllers);
        this.controllerTypeToCount = Internal.immutableCopyOf("controller_type_to_count", controllerTypeToCount);
    }

    @Override
    public DeviceMessage.DeviceBuilder newBuilder() {
        DeviceBuilder builder = new DeviceBuilder();
        builder.serialNumber = this.serialNumber;
        builder.productType = this.productType;
        // copyOf returns a fresh mutable list, so the builder can add or remove controllers
        // without touching this message's frozen lists.
        builder.controllers = Internal.copyOf("controllers", this.controllers);
        builder.controllerTypeToCount = Internal.copyOf("controller_type_to_count", this.controllerTypeToCount);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DeviceMessage)) return false;
        DeviceMessage o = (DeviceMessage) other;
        // Lists compare element by element and in order, so the same controllers in a different
        // order make unequal messages.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(serialNumber, o.serialNumber)
                && Internal.equals(productType, o.productType)
                && controllers.equals(o.controllers)
                && controllerTypeToCount.equals(o.controllerTypeToCount);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (serialNumber != null ? serialNumber.hashCode() : 0);
            result = result * 37 + (productType != null ? productType.hashCode() : 0);
            // Lists are hashed without a null check because the constructor always stores a copied
            // list.
            result = result * 37 + controllers.hashCode();
            result = result * 37 + controllerTypeToCount.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (serialNumber != null) builder.append(", serial_number=").append(serialNumber);
        if (productType != null) builder.append(", product_type=").append(productType);
        // Empty lists are left out of the text just as null singular fields are, so a message with
        // nothing set prints as Device{}.
        if (!controllers.isEmpty()) builder.append(", controllers=").append(controllers);
        if (!controllerTypeToCount.isEmpty()) builder.append(", controller_type_to_count=").append(controllerTypeToCount);
        return builder.replace(0, 2, "Device{").append('}').toString();
    }

    /**
     * Both lists start empty and mutable and have no setters; callers and decode add to them
     * directly.
     */
    public static final class DeviceBuilder extends Message.Builder<DeviceMessage, DeviceMessage.DeviceBuilder> {
        public StringAttribute serialNumber;

        public ProductType productType;

        public List<Controller> controllers = Internal.newMutableList();

        public List<ControllerTypeCount> controllerTypeToCount = Internal.newMutableList();

        public DeviceBuilder() {
        }

        public DeviceBuilder setSerialNumber(StringAttribute serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public DeviceBuilder setProductType(ProductType productType) {
            this.productType = productType;
            return this;
        }

        @Override
        public DeviceMessage build() {
            // The constructor copies the lists, so this builder can keep being filled and built
            // again without affecting earlier results.
            return new DeviceMessage(serialNumber, productType, controllers, controllerTypeToCount, super.buildUnknownFields());
        }
    }

    private static final class DeviceAdapter extends ProtoAdapter<DeviceMessage> {
        public DeviceAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceMessage.class);
        }

        @Override
        public DeviceMessage decode(ProtoReader reader) throws IOException {
            DeviceBuilder builder = new DeviceBuilder();
            long token = reader.beginMessage();
            // Tags 1 and 2 overwrite on repeat, so the last value wins. Tags 3 and 4 append, so
            // repeated entries build up in wire order.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setSerialNumber(StringAttribute.ADAPTER.decode(reader));
                        break;
                    case 2:
                        try {
                            // The enum adapter throws when the number has no ProductType constant.
                            // productType then stays unset, and because unknown bytes are written
                            // after the known fields, the number reappears on encode.
                            builder.setProductType(ProductType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // unrecognised enum values are kept as unknown fields
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        builder.controllers.add(Controller.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.controllerTypeToCount.add(ControllerTypeCount.ADAPTER.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceMessage value) throws IOException {
            StringAttribute.ADAPTER.encodeWithTag(writer, 1, value.serialNumber);
            ProductType.ADAPTER.encodeWithTag(writer, 2, value.productType);
            // asRepeated writes one tagged entry per element; an empty list writes nothing.
            Controller.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.controllers);
            ControllerTypeCount.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.controllerTypeToCount);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(DeviceMessage value) {
            // Must equal the byte count encode produces, repeated lists included, since Wire
            // writes it as this message's length prefix when nested.
            return StringAttribute.ADAPTER.encodedSizeWithTag(1, value.serialNumber)
                    + ProductType.ADAPTER.encodedSizeWithTag(2, value.productType)
                    + Controller.ADAPTER.asRepeated().encodedSizeWithTag(3, value.controllers)
                    + ControllerTypeCount.ADAPTER.asRepeated().encodedSizeWithTag(4, value.controllerTypeToCount)
                    + value.unknownFields().size();
        }

        @Override
        public DeviceMessage redact(DeviceMessage value) {
            DeviceBuilder builder = value.newBuilder();
            // Only the serial number is passed through its adapter; productType is kept as it is.
            if (builder.serialNumber != null) builder.serialNumber = StringAttribute.ADAPTER.redact(builder.serialNumber);
            // redactElements replaces each list element in place with its redacted copy. This
            // changes the builder's copied list, not the original message's list.
            Internal.redactElements(builder.controllers, Controller.ADAPTER);
            Internal.redactElements(builder.controllerTypeToCount, ControllerTypeCount.ADAPTER);
            // Clearing unknown fields also drops any unrecognised product type number that decode
            // stored under tag 2.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
