// Stand-in for push delivery (Firebase Cloud Messaging): parse-server's push adapter. Nothing is
// delivered; every push is appended as one JSON line {time, data, installations:[...]} to
// push-out/pushes.jsonl (PUSH_FILE overrides) and kept there. Only installations with a
// deviceToken are targeted, as with real pushes.
const fs = require('fs');
const path = require('path');

const file = process.env.PUSH_FILE || path.join(__dirname, 'push-out', 'pushes.jsonl');
const id = p => p && p.objectId;

module.exports = {
  getValidPushTypes: () => ['android', 'ios'],
  async send(body, installations) {
    fs.mkdirSync(path.dirname(file), { recursive: true });
    const targets = installations.map(i => ({
      installationId: i.installationId, deviceType: i.deviceType, deviceToken: i.deviceToken,
      user: id(i.user), employee: id(i.employee), employer: id(i.employer),
    }));
    fs.appendFileSync(file, JSON.stringify({ time: new Date().toISOString(), data: body.data, installations: targets }) + '\n');
    return installations.map(i => ({ transmitted: true, device: { deviceToken: i.deviceToken, deviceType: i.deviceType } }));
  },
};
