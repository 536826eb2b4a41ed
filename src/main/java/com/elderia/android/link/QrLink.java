package com.elderia.android.link;

import java.util.List;

public final class QrLink extends BaseLink {
    private long targetId;
    private QrType qrType;

    public QrLink(String url) {
        super(url);
    }

    public enum QrType {
        /**
         * TypeUnknow holds the empty string, so it matches only an empty segment, and checkLink
         * rejects it even then.
         */
        TypeUnknow(""), TypeUser("user"), TypeGroup("group");

        private String value;

        private QrType(String value) {
            this.value = value;
        }

        public final boolean matches(String url) {
            if (url == null)
                return false;
            return this.value.equalsIgnoreCase(url);
        }
    }

    public final long getTargetId() {
        return this.targetId;
    }

    public final QrType getQrType() {
        return this.qrType;
    }

    @Override
    public final boolean checkLink() {
        boolean result;
        if (!super.checkLink()) {
            result = false;
        } else if (!hasAuthority("qr")) {
            result = false;
        } else {
            List<String> pathSegments = getPathSegments();
            if ((pathSegments != null) && (pathSegments.size() >= 2)) {
                // The first constant whose value equals segment 0, ignoring case, is taken;
                // "Group" selects TypeGroup.
                for (QrType type : QrType.values()) {
                    if (!type.matches(pathSegments.get(0))) {
                        continue;
                    }
                    qrType = type;
                    break;
                }
                // null here means no constant matched segment 0.
                if ((qrType == null) || (qrType == QrType.TypeUnknow)) {
                    result = false;
                } else {
                    try {
                        targetId = Long.parseLong(pathSegments.get(1));
                        result = true;
                    } catch (NumberFormatException e) {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
