/*
 * Wire protobuf message listing Slave entries (repeated tag 1) and an optional scanningEndUrl
 * string attribute (tag 2). The nested Slave message carries an sn string attribute and a scanOnly
 * bool attribute. Each message type has a public builder and a private ProtoAdapter, and ADAPTER
 * on each type is what the constructors and the parent adapter use. On decode, every tag-1 record
 * is added to the builder's mutable slaves list in the order it arrives. Messages hold an
 * immutable copy of that list. On encode, fields are written in tag order and then the preserved
 * unknown bytes.
 */
package app.cert;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import attributes.proto.BoolValue;
import attributes.proto.StringAttribute;

import okio.ByteString;

import java.io.IOException;
import java.util.List;

public final class CentralCommissioning extends Message<CentralCommissioning, CentralCommissioning.CentralCommissioningBuilder> {
  /**
   * Handed to super in the constructor, so every CentralCommissioning encodes, sizes and redacts
   * through this adapter.
   */
  public static final ProtoAdapter<CentralCommissioning> ADAPTER = new CentralCommissioningAdapter();

  @WireField(
      tag = 1,
      adapter = "commissioning.CentralCommissioning$Slave#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Slave> slaves;

  @WireField(
      tag = 2,
      adapter = "types.String#ADAPTER"
  )
  public final StringAttribute scanningEndUrl;

  public CentralCommissioning(List<Slave> slaves, StringAttribute scanningEndUrl,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The list is stored as an immutable copy, so later changes to the builder's slaves list do
    // not reach this message.
    this.slaves = Internal.immutableCopyOf("slaves", slaves);
    this.scanningEndUrl = scanningEndUrl;
  }

  @Override
  public CentralCommissioningBuilder newBuilder() {
    CentralCommissioningBuilder builder = new CentralCommissioningBuilder();
    // The builder gets its own mutable copy, which callers and redaction can change without
    // touching this message.
    builder.slaves = Internal.copyOf("slaves", slaves);
    builder.scanningEndUrl = scanningEndUrl;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CentralCommissioning)) return false;
    CentralCommissioning o = (CentralCommissioning) other;
    return unknownFields().equals(o.unknownFields())
        && slaves.equals(o.slaves)
        && Internal.equals(scanningEndUrl, o.scanningEndUrl);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // The list hash depends on order, which keeps hashCode consistent with equals.
      result = result * 37 + slaves.hashCode();
      result = result * 37 + (scanningEndUrl != null ? scanningEndUrl.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty slaves list is left out, so a message with no slaves and no URL prints as
    // "CentralCommissioning{}".
    if (!slaves.isEmpty()) builder.append(", slaves=").append(slaves);
    if (scanningEndUrl != null) builder.append(", scanning_end_url=").append(scanningEndUrl);
    return builder.replace(0, 2, "CentralCommissioning{").append('}').toString();
  }


  /**
   * slaves has no setter; callers add to the public list directly, as decode does.
   */
  public static final class CentralCommissioningBuilder extends Message.Builder<CentralCommissioning, CentralCommissioningBuilder> {
    public List<Slave> slaves;

    public StringAttribute scanningEndUrl;

    public CentralCommissioningBuilder() {
      // The list starts empty but non-null, so decode and callers can add to it without setting it
      // up first.
      slaves = Internal.newMutableList();
    }

    public CentralCommissioningBuilder setScanningEndUrl(StringAttribute scanningEndUrl) {
      this.scanningEndUrl = scanningEndUrl;
      return this;
    }

    @Override
    public CentralCommissioning build() {
      return new CentralCommissioning(slaves, scanningEndUrl, super.buildUnknownFields());
    }
  }

  /**
   * Nested message for one entry of the slaves list; both of its fields may be null, meaning
   * absent.
   */
  public static final class Slave extends Message<Slave, Slave.SlaveBuilder> {
    public static final ProtoAdapter<Slave> ADAPTER = new SlaveAdapter();

    @WireField(
        tag = 1,
        adapter = "types.String#ADAPTER"
    )
    public final StringAttribute sn;

    @WireField(
        tag = 2,
        adapter = "types.Bool#ADAPTER"
    )
    public final BoolValue scanOnly;

    public Slave(StringAttribute sn, BoolValue scanOnly, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.sn = sn;
      this.scanOnly = scanOnly;
    }

    @Override
    public SlaveBuilder newBuilder() {
      SlaveBuilder builder = new SlaveBuilder();
      builder.sn = sn;
      builder.scanOnly = scanOnly;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Slave)) return false;
      Slave o = (Slave) other;
      // Both attributes are compared null-safely together with the unknown fields.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(sn, o.sn)
          && Internal.equals(scanOnly, o.scanOnly);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (sn != null ? sn.hashCode() : 0);
        result = result * 37 + (scanOnly != null ? scanOnly.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (sn != null) builder.append(", sn=").append(sn);
      if (scanOnly != null) builder.append(", scan_only=").append(scanOnly);
      // An entry with only sn set prints as "Slave{sn=...}", because the leading ", " is replaced
      // by the type name.
      return builder.replace(0, 2, "Slave{").append('}').toString();
    }

    public static final class SlaveBuilder extends Message.Builder<Slave, SlaveBuilder> {
      public StringAttribute sn;

      public BoolValue scanOnly;

      public SlaveBuilder() {
      }

      public SlaveBuilder setSn(StringAttribute sn) {
        this.sn = sn;
        return this;
      }

      public SlaveBuilder setScanOnly(BoolValue scanOnly) {
        this.scanOnly = scanOnly;
        return this;
      }

      @Override
      public Slave build() {
        // The builder's current fields are combined with its accumulated unknown fields into a
        // new, unchangeable Slave.
        return new Slave(sn, scanOnly, super.buildUnknownFields());
      }
    }

    private static final class SlaveAdapter extends ProtoAdapter<Slave> {
      public SlaveAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Slave.class);
      }

      @Override
      public int encodedSize(Slave value) {
        // Absent attributes add no bytes; the total is the tag-1 size, plus the tag-2 size, plus
        // the stored unknown bytes.
        return StringAttribute.ADAPTER.encodedSizeWithTag(1, value.sn)
            + BoolValue.ADAPTER.encodedSizeWithTag(2, value.scanOnly)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, Slave value) throws IOException {
        StringAttribute.ADAPTER.encodeWithTag(writer, 1, value.sn);
        // The attributes are written in tag order, 1 then 2, with the unknown bytes after them.
        BoolValue.ADAPTER.encodeWithTag(writer, 2, value.scanOnly);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public Slave decode(ProtoReader reader) throws IOException {
        SlaveBuilder builder = new SlaveBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // A repeated tag overwrites the earlier value instead of collecting it, so the last sn
            // or scanOnly seen is kept.
            case 1: builder.setSn(StringAttribute.ADAPTER.decode(reader)); break;
            case 2: builder.setScanOnly(BoolValue.ADAPTER.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public Slave redact(Slave value) {
        SlaveBuilder builder = value.newBuilder();
        // Each attribute is redacted by its own adapter, and then the unknown fields are dropped.
        if (builder.sn != null) builder.sn = StringAttribute.ADAPTER.redact(builder.sn);
        if (builder.scanOnly != null) builder.scanOnly = BoolValue.ADAPTER.redact(builder.scanOnly);
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  private static final class CentralCommissioningAdapter extends ProtoAdapter<CentralCommissioning> {
    public CentralCommissioningAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, CentralCommissioning.class);
    }

    @Override
    public int encodedSize(CentralCommissioning value) {
      // The repeated adapter sizes each slave as its own tag-1 record, so three slaves count three
      // tag headers plus their lengths.
      return Slave.ADAPTER.asRepeated().encodedSizeWithTag(1, value.slaves)
          + StringAttribute.ADAPTER.encodedSizeWithTag(2, value.scanningEndUrl)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CentralCommissioning value) throws IOException {
      // Slaves are written one tag-1 record each, in list order, so decoding rebuilds the same
      // order.
      Slave.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.slaves);
      StringAttribute.ADAPTER.encodeWithTag(writer, 2, value.scanningEndUrl);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CentralCommissioning decode(ProtoReader reader) throws IOException {
      CentralCommissioningBuilder builder = new CentralCommissioningBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 record is decoded as a full Slave and appended; three such records give a
          // list of three in wire order.
          case 1: builder.slaves.add(Slave.ADAPTER.decode(reader)); break;
          case 2: builder.setScanningEndUrl(StringAttribute.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CentralCommissioning redact(CentralCommissioning value) {
      CentralCommissioningBuilder builder = value.newBuilder();
      // Replaces each slave in the builder's list with its redacted form; this works because
      // newBuilder gave the builder a mutable copy.
      Internal.redactElements(builder.slaves, Slave.ADAPTER);
      if (builder.scanningEndUrl != null) builder.scanningEndUrl = StringAttribute.ADAPTER.redact(builder.scanningEndUrl);
      // Unknown fields are cleared so that only known, redacted content remains.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
